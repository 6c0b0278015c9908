// Stand-in for the VK SDK (sign-in only): the callback of a login.
package v9

interface f_2<T> {
    /** The login failed or was cancelled. */
    fun a(error: w9.c_2)

    fun onResult(result: T)
}
