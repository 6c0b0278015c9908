// Stand-in for the Odnoklassniki (OK) SDK (sign-in only): the listener of an authorization result.
package gc

import org.json.JSONObject

interface c_2 {
    /** Success, with the answer as JSON. */
    fun a(json: JSONObject)

    fun onError(error: String?)
}
