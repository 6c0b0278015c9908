// Stand-in for the VK SDK (sign-in only; no servers): an API request. users.get answers on the main thread
// for the signed-in user (com.vk.sdk.VKSdk) with id, first_name, last_name and the asked-for "fields" the
// user has, as {"response": [user]}. Without a signed-in user, or for another method, the one attempt fails.
package com.vk.sdk.api

import android.os.Handler
import android.os.Looper
import com.vk.sdk.VKSdk
import org.json.JSONArray
import org.json.JSONObject

class VKRequest(val method: String, val params: VKParameters) {

    /** Runs the request; the listener hears on the main thread. */
    fun executeWithListener(listener: VKRequestListener) {
        Handler(Looper.getMainLooper()).post {
            val profile = VKSdk.currentToken?.profile
            if (method != "users.get" || profile == null) {
                // A failed request ends with attemptFailed alone, because this listener has no
                // onError, which the SDK's listener gets once a request fails for good.
                listener.attemptFailed(this, 0, 1)
                return@post
            }
            val fields = params.values["fields"]?.split(",")?.map { it.trim() }.orEmpty()
            val user = JSONObject()
            for (key in profile.keys()) {
                if (key in listOf("id", "first_name", "last_name") || key in fields) user.put(key, profile.get(key))
            }
            listener.onComplete(VKResponse(this, JSONObject().put("response", JSONArray().put(user))))
        }
    }

    /** Hears how a request went. */
    open class VKRequestListener {
        /** An attempt failed. */
        open fun attemptFailed(request: VKRequest, attemptNumber: Int, totalAttempts: Int) {}

        /** The request answered. */
        open fun onComplete(response: VKResponse) {}
    }
}
