// Stand-in for the VK SDK (sign-in only): the parameters of an API request.
package com.vk.sdk.api

/**
 * The SDK's VKParameters.from takes any number of key-value pairs, while this from takes exactly
 * one.
 */
class VKParameters(val values: Map<String, String>) {
    companion object {
        /** Parameters holding one key and value. */
        @JvmStatic
        fun from(key: String, value: String): VKParameters = VKParameters(mapOf(key to value))
    }
}
