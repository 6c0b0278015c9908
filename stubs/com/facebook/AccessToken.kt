// Stand-in for the Facebook SDK (sign-in only): an access token. It carries the signed-in user's profile,
// which the stand-in's Graph requests (com.facebook.GraphRequest) answer from.
package com.facebook

import org.json.JSONObject

/**
 * Unlike the Facebook SDK's token, this one has no expiry.
 */
class AccessToken(
    val token: String,
    val userId: String,
    val permissions: List<String>,
    internal val profile: JSONObject
) {
    companion object {
        @Volatile
        var current: AccessToken? = null
            private set

        /** Sets (or with null clears) the current access token. */
        @JvmStatic
        fun setCurrentAccessToken(token: AccessToken?) {
            current = token
        }
    }
}
