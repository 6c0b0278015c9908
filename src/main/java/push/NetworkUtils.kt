/*
 * Fetches the push token synchronously and falls back to the one VigodaFCMService kept.
 */
package push

import android.content.Context
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import service.VigodaFCMService

object NetworkUtils {

    /**
     * The current push token. Blocks, so it must run on a worker thread. When Firebase can't give
     * one, the token the push service was last given is used; with none, the failure is thrown.
     */
    fun getToken(ctx: Context): String {
        return try {
            // Tasks.await blocks until the task finishes and throws when it fails or is
            // interrupted; any such exception takes the fallback path.
            Tasks.await(FirebaseMessaging.getInstance().token)
        } catch (e: Exception) {
            VigodaFCMService.getToken() ?: throw e
        }
    }
}
