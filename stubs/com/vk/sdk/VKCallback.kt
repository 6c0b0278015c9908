// Stand-in for the VK SDK (sign-in only): the callback of a login.
package com.vk.sdk

import com.vk.sdk.api.VKError

interface VKCallback<T> {
    /** The login failed or was cancelled. */
    fun onError(error: VKError)

    fun onResult(result: T)
}
