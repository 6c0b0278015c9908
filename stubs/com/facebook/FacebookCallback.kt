// Stand-in for the Facebook SDK (sign-in only): the callback of a login.
package com.facebook

interface FacebookCallback<T> {
    /** The login failed. */
    fun onError(error: FacebookException)

    fun onCancel()

    fun onSuccess(result: T)
}
