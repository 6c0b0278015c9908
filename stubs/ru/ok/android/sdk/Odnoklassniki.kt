// Stand-in for the Odnoklassniki (OK) SDK (sign-in only; no login screen, no servers): the client. An
// authorization started from an activity answers through that activity's onActivityResult, which hands it
// to isActivityRequestOAuth(...)/onAuthActivityResult(...): by default the user cancels; after a test's signInUser(...) it succeeds for that user,
// whose fields users.getCurrentUser (request(...)) answers with.
package ru.ok.android.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.io.IOException
import java.util.UUID
import org.json.JSONObject
import ru.ok.android.sdk.util.OkAuthType
import signin.LoginResults

class Odnoklassniki private constructor(val context: Context, val appId: String, val appKey: String) {

    /** The session's access token, null when not signed in. */
    @Volatile
    var accessToken: String? = null
        private set

    /** True when a session is kept. */
    fun hasAccessToken(): Boolean = accessToken != null

    /** Starts an authorization; the answer comes to the activity's onActivityResult. */
    fun requestAuthorization(activity: Activity, redirectUri: String, authType: OkAuthType, vararg scopes: String) {
        val profile = user
        if (profile == null) {
            LoginResults.post(
                activity, AUTH_REQUEST_CODE, Activity.RESULT_CANCELED,
                Intent().putExtra(EXTRA_ERROR, CANCELED)
            )
            return
        }
        val token = UUID.randomUUID().toString()
        issued[token] = profile
        LoginResults.post(
            activity, AUTH_REQUEST_CODE, Activity.RESULT_OK,
            Intent().putExtra(EXTRA_TOKEN, token).putExtra(EXTRA_SECRET, UUID.randomUUID().toString())
        )
    }

    /** Calls an API method (blocking) and returns its JSON answer. Only users.getCurrentUser is served. */
    @Throws(IOException::class)
    fun request(method: String, params: Map<String, String>?, mode: Set<OkRequestMode>): String? {
        // Unlike the real SDK, which sends params with the call and signs it according to mode,
        // this stub ignores both. The answer is the profile captured when the token was issued, so
        // a later signInUser does not change a session that already exists.
        val profile = accessToken?.let { issued[it] } ?: throw IOException("Not authorized")
        if (method != "users.getCurrentUser") throw IOException("Unknown method $method")
        return profile.toString()
    }

    /** True when the request code is an authorization's. */
    fun isActivityRequestOAuth(requestCode: Int): Boolean = requestCode == AUTH_REQUEST_CODE

    /** Handles an authorization's result: the token as JSON, or the error. */
    fun onAuthActivityResult(requestCode: Int, resultCode: Int, data: Intent?, listener: OkListener) {
        val token = data?.getStringExtra(EXTRA_TOKEN)
        // Only tokens this stub issued are accepted, so a result built by hand with any other
        // token goes to onError.
        if (resultCode == Activity.RESULT_OK && token != null && issued.containsKey(token)) {
            accessToken = token
            listener.onSuccess(
                JSONObject().put("access_token", token)
                    .put("session_secret_key", data.getStringExtra(EXTRA_SECRET))
            )
        } else {
            listener.onError(data?.getStringExtra(EXTRA_ERROR))
        }
    }

    /** True when the request code is one of the SDK's other dialogs' (none is started here). */
    fun isActivityRequestViral(requestCode: Int): Boolean = requestCode == DIALOG_REQUEST_CODE

    /** Handles another dialog's result: its JSON answer, or the error. */
    fun onActivityResultResult(requestCode: Int, resultCode: Int, data: Intent?, listener: OkListener) {
        val result = data?.getStringExtra(EXTRA_RESULT)
        if (resultCode == Activity.RESULT_OK && result != null) {
            listener.onSuccess(JSONObject(result))
        } else {
            listener.onError(data?.getStringExtra(EXTRA_ERROR))
        }
    }

    companion object {
        const val AUTH_REQUEST_CODE = 7703
        const val DIALOG_REQUEST_CODE = 7704
        private const val EXTRA_TOKEN = "access_token"
        private const val EXTRA_SECRET = "session_secret_key"
        private const val EXTRA_ERROR = "error"
        private const val EXTRA_RESULT = "result"
        private const val CANCELED = "Authorization was canceled"

        private val issued = java.util.concurrent.ConcurrentHashMap<String, JSONObject>()

        @Volatile
        private var created: Odnoklassniki? = null

        @Volatile
        private var user: JSONObject? = null

        /** Creates the client (once; later calls give the same one). */
        fun createInstance(context: Context, appId: String, appKey: String): Odnoklassniki =
            created ?: Odnoklassniki(context.applicationContext, appId, appKey).also { created = it }

        /** The client made by createInstance(...). */
        val instance: Odnoklassniki
            get() = created ?: throw IllegalStateException("No OK client: call createInstance(context, appId, appKey) first")

        /** Test hook: the next authorizations succeed for this user (birthday as "yyyy-MM-dd"). */
        @JvmStatic
        fun signInUser(
            firstName: String,
            lastName: String,
            birthday: String? = null,
            city: String? = null,
            uid: String = "1000"
        ) {
            user = JSONObject()
                .put("uid", uid)
                .put("first_name", firstName)
                .put("last_name", lastName)
                .putOpt("birthday", birthday)
                .putOpt("location", city?.let { JSONObject().put("city", it) })
        }

        /** Test hook: back to the default, where the user cancels every authorization. */
        @JvmStatic
        fun reset() {
            user = null
            issued.clear()
            // After reset, an old client keeps its accessToken, but request fails because issued
            // is empty, and instance throws until createInstance runs again.
            created = null
        }
    }
}
