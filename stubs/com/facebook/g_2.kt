// Stand-in for the Facebook SDK (sign-in only): the callback of a login.
package com.facebook

interface g_2<T> {
    /** The login failed. */
    fun a(e: i_2)

    fun onCancel()

    fun onSuccess(result: T)
}
