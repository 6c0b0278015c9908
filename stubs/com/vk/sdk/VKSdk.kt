// Stand-in for the VK SDK (sign-in only; no login screen, no servers): the SDK's entry point. A login
// started from an activity answers through that activity's onActivityResult, which hands it to onActivityResult(...):
// by default the user cancels; after a test's signInUser(...) the login succeeds for that user, whose
// fields the users.get request (com.vk.sdk.api.VKRequest) answers with.
package com.vk.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.vk.sdk.api.VKError
import java.util.UUID
import org.json.JSONObject
import signin.LoginResults

object VKSdk {

    const val LOGIN_REQUEST_CODE = 7702
    private const val EXTRA_TOKEN = "access_token"

    private val issued = HashMap<String, VKAccessToken>()

    @Volatile
    private var user: JSONObject? = null

    @Volatile
    private var email: String? = null

    @Volatile
    var applicationContext: Context? = null
        private set

    /** The token of the signed-in user, null when logged out. */
    @Volatile
    var currentToken: VKAccessToken? = null
        private set

    /** Initialises the SDK. */
    @JvmStatic
    fun initialize(context: Context) {
        // Only the context is kept here, while the SDK's initialize also reads the app id from the
        // com_vk_sdk_AppId resource and throws when it is missing.
        applicationContext = context.applicationContext
    }

    /** Logs out. */
    @JvmStatic
    fun logout() {
        currentToken = null
    }

    /** Starts a login with the given scopes; the answer comes to the activity's onActivityResult. */
    @JvmStatic
    fun login(activity: Activity, vararg scopes: String) {
        val profile = user
        if (profile == null) {
            LoginResults.post(activity, LOGIN_REQUEST_CODE, Activity.RESULT_CANCELED, null)
            return
        }
        val token = VKAccessToken(
            UUID.randomUUID().toString(), profile.getString("id"),
            if ("email" in scopes) email else null, profile
        )
        issued[token.accessToken] = token
        LoginResults.post(
            activity, LOGIN_REQUEST_CODE, Activity.RESULT_OK,
            Intent().putExtra(EXTRA_TOKEN, token.accessToken)
        )
    }

    /**
     * Handles an activity result: false when it is not a VK login's. A cancelled login gives an error
     * without a message.
     */
    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: VKCallback<VKAccessToken?>): Boolean {
        if (requestCode != LOGIN_REQUEST_CODE) return false
        val token = data?.getStringExtra(EXTRA_TOKEN)?.let { issued[it] }
        if (resultCode == Activity.RESULT_OK && token != null) {
            currentToken = token
            callback.onResult(token)
        } else {
            callback.onError(VKError(null))
        }
        return true
    }

    /** Test hook: the next logins succeed for this user (bdate as the caller gives it, e.g. "31.7.1990"). */
    @JvmStatic
    fun signInUser(
        firstName: String,
        lastName: String,
        email: String? = null,
        bdate: String? = null,
        city: String? = null,
        id: Int = 1000
    ) {
        this.email = email
        user = JSONObject()
            .put("id", id)
            .put("first_name", firstName)
            .put("last_name", lastName)
            .putOpt("bdate", bdate)
            .putOpt("city", city?.let { JSONObject().put("title", it) })
    }

    /** Test hook: back to the default, where the user cancels every login. */
    @JvmStatic
    fun reset() {
        user = null
        email = null
        issued.clear()
        currentToken = null
    }
}
