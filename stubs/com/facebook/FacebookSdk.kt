// Stand-in for the Facebook SDK (sign-in only; its servers can't be reached here): the SDK's entry point.
package com.facebook

import android.content.Context

object FacebookSdk {

    @Volatile
    var applicationContext: Context? = null
        private set

    /** Initialises the SDK with the application context. */
    @JvmStatic
    fun sdkInitialize(context: Context) {
        // Unlike the Facebook SDK, this reads no app id from the manifest.
        applicationContext = context.applicationContext
    }
}
