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
sealed class MindboxError {
    /** The service refused the data sent (a wrong SMS code, a customer without phone or id...). */
    data class Validation(val validationMessages: List<ValidationMessage>) : MindboxError()

    /** The request itself is wrong: an unknown operation name, or a customer the service does not know. */
    data class Protocol(val errorMessage: String?) : MindboxError()

    /** The service failed while doing the operation. */
    data class InternalServer(val errorMessage: String?) : MindboxError()

    /** The service answered in a way that is not understood. */
    data class UnknownServer(val errorMessage: String?) : MindboxError()

    /** Failure on the app's side before or after the service answered. */
    data class Unknown(val throwable: Throwable?) : MindboxError()

    fun toJson(): String {
        val json = JSONObject().put("type", javaClass.simpleName)
        when (this) {
            is Validation -> json.put("validationMessages", JSONArray(validationMessages.map {
                JSONObject().put("message", it.message).put("location", it.location)
            }))
            is Protocol -> json.put("errorMessage", errorMessage)
            is InternalServer -> json.put("errorMessage", errorMessage)
            is UnknownServer -> json.put("errorMessage", errorMessage)
            is Unknown -> json.put("errorMessage", throwable?.toString())
        }
        return json.toString()
    }
}
