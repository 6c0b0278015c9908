// Stand-in for the Facebook SDK (sign-in only): the callback manager an activity hands its results to.
package com.facebook

import android.content.Intent

interface CallbackManager {

    /** Offers an activity result; true when a registered handler took it. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    object Factory {
        /** A new, empty callback manager. */
        @JvmStatic
        fun create(): CallbackManager = CallbackRegistry()
    }
}

internal class CallbackRegistry : CallbackManager {

    private val handlers = HashMap<Int, (Int, Intent?) -> Unit>()

    fun register(requestCode: Int, handler: (Int, Intent?) -> Unit) {
        handlers[requestCode] = handler
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val handler = handlers[requestCode] ?: return false
        handler(resultCode, data)
        return true
    }
}
