/*
 * Carries either a result, which may be null, or the error that ended the request.
 */
package callbacks;

/**
 * Answer of an asynchronous data request, delivered on the main thread. Java, so that Kotlin
 * callers may override onSuccess with a nullable or a non-null parameter.
 */
public interface ResultCallback<T> {
    void onSuccess(T data);

    void onError(Throwable error);
}
