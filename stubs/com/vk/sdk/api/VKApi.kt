// Stand-in for the VK SDK (sign-in only): the API's parts.
package com.vk.sdk.api

import com.vk.sdk.api.methods.VKApiUsers

object VKApi {
    @JvmStatic
    fun users(): VKApiUsers = VKApiUsers()
}
