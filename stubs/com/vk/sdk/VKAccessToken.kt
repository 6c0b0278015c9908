// Stand-in for the VK SDK (sign-in only; its servers can't be reached here): an access token. It carries
// the signed-in user's profile, which the stand-in's API requests (com.vk.sdk.api.VKRequest) answer from.
package com.vk.sdk

import org.json.JSONObject

/**
 * This token has no expiresIn or secret, unlike the SDK's VKAccessToken.
 */
class VKAccessToken(
    @JvmField val accessToken: String,
    @JvmField val userId: String,
    /** The user's email, present when the login asked for the "email" scope. */
    @JvmField val email: String?,
    internal val profile: JSONObject
)
