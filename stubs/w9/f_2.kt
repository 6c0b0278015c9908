// Stand-in for the VK SDK (sign-in only; no servers): an API request. users.get answers on the main thread
// for the signed-in user (com.vk.sdk.b_2) with id, first_name, last_name and the asked-for "fields" the
// user has, as {"response": [user]}. Without a signed-in user, or for another method, the one attempt fails.
package w9

import android.os.Handler
import android.os.Looper
import org.json.JSONArray
import org.json.JSONObject

class f_2(val method: String, val params: w9.d_2) {

    /** Runs the request; the listener hears on the main thread. */
    fun n(listener: f_2.d_2) {
        Handler(Looper.getMainLooper()).post {
            val profile = com.vk.sdk.b_2.currentToken?.profile
            if (method != "users.get" || profile == null) {
                listener.a(this, 0, 1)
                return@post
            }
            val fields = params.values["fields"]?.split(",")?.map { it.trim() }.orEmpty()
            val user = JSONObject()
            for (key in profile.keys()) {
                if (key in listOf("id", "first_name", "last_name") || key in fields) user.put(key, profile.get(key))
            }
            listener.b(g_2(this, JSONObject().put("response", JSONArray().put(user))))
        }
    }

    /** Hears how a request went. */
    open class d_2 {
        /** An attempt failed. */
        open fun a(request: f_2, attemptsLeft: Int, attemptsUsed: Int) {}

        /** The request answered. */
        open fun b(response: g_2) {}
    }
}
