// Stand-in for the Mindbox SDK (not served by any registry): the error an operation answers with.
package cloud.mindbox.mobile_sdk.models

import org.json.JSONArray
import org.json.JSONObject

/** One message of a validation error: what is wrong and, when known, which field. */
data class ValidationMessage(val message: String?, val location: String?)

/**
 * The five kinds of error. Callers `when` over them without else, so there are exactly five direct
 * subclasses.
 */
sealed class g_2 {
    /** The service refused the data sent (a wrong SMS code, a customer without phone or id...). */
    data class g_3(val validationMessages: List<ValidationMessage>) : g_2()

    /** The request itself is wrong: an unknown operation name. */
    data class d_2(val errorMessage: String?) : g_2()

    /** The request names a customer the service does not know. */
    data class c_2(val errorMessage: String?) : g_2()

    /** The service failed while doing the operation. */
    data class f_2(val errorMessage: String?) : g_2()

    /** Failure on the app's side before or after the service answered. */
    data class e_2(val throwable: Throwable?) : g_2()

    fun toJson(): String {
        val json = JSONObject().put("type", javaClass.simpleName)
        when (this) {
            is g_3 -> json.put("validationMessages", JSONArray(validationMessages.map {
                JSONObject().put("message", it.message).put("location", it.location)
            }))
            is d_2 -> json.put("errorMessage", errorMessage)
            is c_2 -> json.put("errorMessage", errorMessage)
            is f_2 -> json.put("errorMessage", errorMessage)
            is e_2 -> json.put("errorMessage", throwable?.toString())
        }
        return json.toString()
    }
}
