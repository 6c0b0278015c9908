// Support for the sign-in stand-ins (Facebook, VK, Odnoklassniki SDKs): no login screen exists here, so
// a started login hands its answer back to the calling activity's onActivityResult, as the real login
// screens would, on the main thread after the current message.
package signin

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper

object LoginResults {

    fun post(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        Handler(Looper.getMainLooper()).post {
            // The answer is dropped once the activity is destroyed, whereas Android would deliver
            // it to the recreated activity.
            if (activity.isDestroyed) return@post
            val method = Activity::class.java.getDeclaredMethod(
                "onActivityResult", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Intent::class.java
            )
            method.isAccessible = true
            method.invoke(activity, requestCode, resultCode, data)
        }
    }
}
