// Stand-in for the Facebook SDK (sign-in only): a Graph request for the token's user ("me"). It answers on
// the main thread from the profile the token carries, with only the fields asked for in "fields".
package com.facebook

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import org.json.JSONObject

class p_2 private constructor(private val token: a_2?, private val callback: Callback) {

    private var parameters = Bundle()

    /** Sets the request's parameters. */
    fun a0(parameters: Bundle) {
        this.parameters = parameters
    }

    /** Runs the request; the callback gets the answer on the main thread. */
    fun i() {
        Handler(Looper.getMainLooper()).post {
            val profile = token?.profile
            if (profile == null) {
                callback.a(null, Response(null, "No access token"))
                return@post
            }
            val fields = parameters.getString("fields")?.split(",")?.map { it.trim() }
            val json = JSONObject()
            for (key in profile.keys()) {
                if (fields == null || key in fields) json.put(key, profile.get(key))
            }
            callback.a(json, Response(json, null))
        }
    }

    fun interface Callback {
        fun a(obj: JSONObject?, response: Response)
    }

    class Response(val jsonObject: JSONObject?, val error: String?)

    companion object {
        /** A request for the user of the given token. */
        @JvmStatic
        fun K(token: a_2?, callback: Callback): p_2 = p_2(token, callback)
    }
}
