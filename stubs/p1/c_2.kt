// Stand-in for the Mindbox SDK (not served by any registry): the SDK's entry point. Operations are answered
// by the in-process stand-in of the Mindbox service, p1.MindboxService.
package p1

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import cloud.mindbox.mobile_sdk.MindboxConfiguration
import cloud.mindbox.mobile_sdk.models.g_2
import cloud.mindbox.mobile_sdk.models.operation.request.BaseOperationRequest
import cloud.mindbox.mobile_sdk.models.operation.response.j_2
import com.google.gson.Gson
import com.google.gson.JsonObject

object c_2 {
    /** Initialisation. */
    object j {
        fun D(context: Context, configuration: MindboxConfiguration, pushServices: List<ic.e_2>) {
            MindboxService.init(context.applicationContext, configuration, pushServices)
        }
    }

    /**
     * Runs the operation and calls back with the response or the error, always later on the main
     * thread (posted, never from inside this call).
     */
    fun x(
        context: Context,
        operation: String,
        body: BaseOperationRequest,
        onSuccess: (j_2) -> Unit,
        onError: (g_2) -> Unit
    ) {
        Handler(Looper.getMainLooper()).post {
            val answer = send(operation, body)
            if (answer is j_2) onSuccess(answer) else onError(answer as g_2)
        }
    }

    /** Sends the operation without waiting for its answer (it is done later on the main thread). */
    fun v(context: Context, operation: String, body: BaseOperationRequest) {
        Handler(Looper.getMainLooper()).post { send(operation, body) }
    }

    /** The body goes as JSON, as it would over the wire; the answer is a j_2 or a g_2. */
    private fun send(operation: String, body: BaseOperationRequest): Any {
        val json = try {
            Gson().toJsonTree(body) as JsonObject
        } catch (e: Exception) {
            return g_2.e_2(e)
        }
        val answer: Any = try {
            MindboxService.execute(operation, body, json)
        } catch (e: MindboxService.Failure) {
            e.error
        } catch (e: Exception) {
            g_2.f_2(e.toString())
        }
        Log.d("Mindbox", "$operation -> ${if (answer is g_2) answer.toJson() else "ok"}")
        return answer
    }
}
