// Stand-in for the VK SDK (sign-in only): the users part of the API, reached through VKApi.users().
package com.vk.sdk.api.methods

import com.vk.sdk.api.VKParameters
import com.vk.sdk.api.VKRequest

class VKApiUsers internal constructor() {

    /** A users.get request with the given parameters. */
    fun get(params: VKParameters): VKRequest = VKRequest("users.get", params)
}
