// Stand-in for the Mindbox SDK (not served by any registry): the SDK's entry point. Operations are answered
// by the in-process stand-in of the Mindbox service, mindbox.MindboxService.
package cloud.mindbox.mobile_sdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import cloud.mindbox.mobile_sdk.models.MindboxError
import cloud.mindbox.mobile_sdk.models.operation.request.BaseOperationRequest
import cloud.mindbox.mobile_sdk.models.operation.response.OperationResponse
import cloud.mindbox.mobile_sdk.pushes.MindboxPushService
import com.google.gson.Gson
import com.google.gson.JsonObject
import mindbox.MindboxService

object Mindbox {
    fun init(context: Context, configuration: MindboxConfiguration, pushServices: List<MindboxPushService>) {
        MindboxService.init(context.applicationContext, configuration, pushServices)
    }

    /**
     * Runs the operation and calls back with the response or the error, always later on the main
     * thread (posted, never from inside this call).
     */
    fun executeSyncOperation(
        context: Context,
        operation: String,
        body: BaseOperationRequest,
        onSuccess: (OperationResponse) -> Unit,
        onError: (MindboxError) -> Unit
    ) {
        Handler(Looper.getMainLooper()).post {
            val answer = send(operation, body)
            if (answer is OperationResponse) onSuccess(answer) else onError(answer as MindboxError)
        }
    }

    /** Sends the operation without waiting for its answer (it is done later on the main thread). */
    fun executeAsyncOperation(context: Context, operation: String, body: BaseOperationRequest) {
        // Nothing is kept or retried here: a failure is only logged, unlike the Mindbox SDK, which
        // queues asynchronous operations to resend them.
        Handler(Looper.getMainLooper()).post { send(operation, body) }
    }

    /** The body goes as JSON, as it would over the wire; the answer is an OperationResponse or a MindboxError. */
    private fun send(operation: String, body: BaseOperationRequest): Any {
        val json = try {
            Gson().toJsonTree(body) as JsonObject
        } catch (e: Exception) {
            return MindboxError.Unknown(e)
        }
        val answer: Any = try {
            MindboxService.execute(operation, body, json)
        } catch (e: MindboxService.Failure) {
            e.error
        } catch (e: Exception) {
            MindboxError.InternalServer(e.toString())
        }
        Log.d("Mindbox", "$operation -> ${if (answer is MindboxError) answer.toJson() else "ok"}")
        return answer
    }
}
