// Stand-in for the Facebook SDK (sign-in only): a Graph request for the token's user ("me"). It answers on
// the main thread from the profile the token carries, with only the fields asked for in "fields".
package com.facebook

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import org.json.JSONObject

class GraphRequest private constructor(private val token: AccessToken?, private val callback: GraphJSONObjectCallback) {

    /** The request's parameters. */
    var parameters = Bundle()

    /** Runs the request; the callback gets the answer on the main thread. */
    fun executeAsync() {
        Handler(Looper.getMainLooper()).post {
            val profile = token?.profile
            if (profile == null) {
                callback.onCompleted(null, GraphResponse(null, "No access token"))
                return@post
            }
            // Without "fields" the whole profile is returned, whereas the Graph API's "me" then
            // answers only id and name.
            val fields = parameters.getString("fields")?.split(",")?.map { it.trim() }
            val json = JSONObject()
            for (key in profile.keys()) {
                if (fields == null || key in fields) json.put(key, profile.get(key))
            }
            callback.onCompleted(json, GraphResponse(json, null))
        }
    }

    fun interface GraphJSONObjectCallback {
        fun onCompleted(obj: JSONObject?, response: GraphResponse)
    }

    companion object {
        /** A request for the user of the given token. */
        @JvmStatic
        fun newMeRequest(token: AccessToken?, callback: GraphJSONObjectCallback): GraphRequest =
            GraphRequest(token, callback)
    }
}

/** The answer of a Graph request: its JSON body, or the error. */
class GraphResponse(val jsonObject: JSONObject?, val error: String?)
