// Stand-in for the Odnoklassniki (OK) SDK (sign-in only): the listener of an authorization result.
package ru.ok.android.sdk

import org.json.JSONObject

interface OkListener {
    /** Success, with the answer as JSON. */
    fun onSuccess(json: JSONObject)

    fun onError(error: String?)
}
