// Stand-in for the Facebook SDK (sign-in only; no login screen, no servers): the login manager. A login
// started from an activity answers through that activity's onActivityResult, which hands it to the
// callback manager: by default the user cancels; after a test's signInUser(...) the login succeeds for
// that user, whose fields the Graph request (com.facebook.p_2) answers with.
package y3

import android.app.Activity
import android.content.Intent
import com.facebook.CallbackRegistry
import com.facebook.a_2
import com.facebook.e_2
import com.facebook.g_2
import com.facebook.i_2
import java.util.UUID
import org.json.JSONObject
import signin.LoginResults

class m_2 private constructor() {

    /** Registers the login callback with the callback manager. */
    fun o(callbackManager: e_2, callback: g_2<o_2>) {
        (callbackManager as CallbackRegistry).register(LOGIN_REQUEST_CODE) { resultCode, data ->
            val token = data?.getStringExtra(EXTRA_TOKEN)?.let { issued[it] }
            when {
                resultCode == Activity.RESULT_OK && token != null -> callback.onSuccess(o_2(token))
                resultCode == Activity.RESULT_CANCELED -> callback.onCancel()
                else -> callback.a(i_2("Login failed"))
            }
        }
    }

    /** Logs out: clears the current access token. */
    fun k() {
        a_2.D(null)
    }

    /** Starts a login with the given permissions; the answer comes to the activity's onActivityResult. */
    fun j(activity: Activity, permissions: Collection<String>) {
        val profile = user
        if (profile == null) {
            LoginResults.post(activity, LOGIN_REQUEST_CODE, Activity.RESULT_CANCELED, null)
            return
        }
        val token = a_2(UUID.randomUUID().toString(), profile.getString("id"), permissions.toList(), profile)
        issued[token.token] = token
        LoginResults.post(activity, LOGIN_REQUEST_CODE, Activity.RESULT_OK, Intent().putExtra(EXTRA_TOKEN, token.token))
    }

    companion object {
        const val LOGIN_REQUEST_CODE = 7701
        private const val EXTRA_TOKEN = "access_token"

        private val instance = m_2()
        private val issued = HashMap<String, a_2>()

        @Volatile
        private var user: JSONObject? = null

        @JvmStatic
        fun e(): m_2 = instance

        /** Test hook: the next logins succeed for this user (birthday as the caller gives it). */
        @JvmStatic
        fun signInUser(
            firstName: String,
            lastName: String,
            email: String? = null,
            birthday: String? = null,
            id: String = "1000"
        ) {
            user = JSONObject()
                .put("id", id)
                .put("first_name", firstName)
                .put("last_name", lastName)
                .putOpt("email", email)
                .putOpt("birthday", birthday)
        }

        /** Test hook: back to the default, where the user cancels every login. */
        @JvmStatic
        fun reset() {
            user = null
            issued.clear()
            a_2.D(null)
        }
    }
}
