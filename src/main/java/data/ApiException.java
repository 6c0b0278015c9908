/*
 * A checked exception that keeps the backend's numeric error code next to its text, so callers can
 * branch on the code.
 */
package data;

/**
 * An error the backend reported: its non-zero "error" code and its message.
 */
public class ApiException extends Exception {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
