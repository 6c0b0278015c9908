// Stand-in for the Facebook SDK (sign-in only; no login screen, no servers): the login manager. A login
// started from an activity answers through that activity's onActivityResult, which hands it to the
// callback manager: by default the user cancels; after a test's signInUser(...) the login succeeds for
// that user, whose fields the Graph request (com.facebook.GraphRequest) answers with.
package com.facebook.login

import android.app.Activity
import android.content.Intent
import com.facebook.CallbackRegistry
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import java.util.UUID
import org.json.JSONObject
import signin.LoginResults

class LoginManager private constructor() {

    /** Registers the login callback with the callback manager. */
    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult>) {
        (callbackManager as CallbackRegistry).register(LOGIN_REQUEST_CODE) { resultCode, data ->
            val token = data?.getStringExtra(EXTRA_TOKEN)?.let { issued[it] }
            when {
                // No setCurrentAccessToken call is made on success here, whereas the SDK makes the
                // new token current before it calls onSuccess.
                resultCode == Activity.RESULT_OK && token != null -> callback.onSuccess(LoginResult(token))
                resultCode == Activity.RESULT_CANCELED -> callback.onCancel()
                else -> callback.onError(FacebookException("Login failed"))
            }
        }
    }

    /** Logs out: clears the current access token. */
    fun logOut() {
        // Only the access token is cleared here, while the SDK's logOut also clears the current
        // Profile.
        AccessToken.setCurrentAccessToken(null)
    }

    /** Starts a login with the given permissions; the answer comes to the activity's onActivityResult. */
    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>) {
        val profile = user
        if (profile == null) {
            LoginResults.post(activity, LOGIN_REQUEST_CODE, Activity.RESULT_CANCELED, null)
            return
        }
        val token = AccessToken(UUID.randomUUID().toString(), profile.getString("id"), permissions.toList(), profile)
        issued[token.token] = token
        LoginResults.post(activity, LOGIN_REQUEST_CODE, Activity.RESULT_OK, Intent().putExtra(EXTRA_TOKEN, token.token))
    }

    companion object {
        const val LOGIN_REQUEST_CODE = 7701
        private const val EXTRA_TOKEN = "access_token"

        private val instance = LoginManager()
        private val issued = HashMap<String, AccessToken>()

        @Volatile
        private var user: JSONObject? = null

        @JvmStatic
        fun getInstance(): LoginManager = instance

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
            AccessToken.setCurrentAccessToken(null)
        }
    }
}
