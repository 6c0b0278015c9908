// Stand-in for the VK SDK (sign-in only; its servers can't be reached here): an access token. It carries
// the signed-in user's profile, which the stand-in's API requests (w9.f_2) answer from.
package com.vk.sdk

import org.json.JSONObject

class a_2(
    val accessToken: String,
    val userId: String,
    /** The user's email, present when the login asked for the "email" scope. */
    @JvmField val g: String?,
    internal val profile: JSONObject
)
