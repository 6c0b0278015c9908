// Stand-in for the Facebook SDK (sign-in only): the callback manager an activity hands its results to.
package com.facebook

import android.content.Intent

interface e_2 {

    /** Offers an activity result; true when a registered handler took it. */
    fun a(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    object a_2 {
        /** A new, empty callback manager. */
        @JvmStatic
        fun a(): e_2 = CallbackRegistry()
    }
}

internal class CallbackRegistry : e_2 {

    private val handlers = HashMap<Int, (Int, Intent?) -> Unit>()

    fun register(requestCode: Int, handler: (Int, Intent?) -> Unit) {
        handlers[requestCode] = handler
    }

    override fun a(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val handler = handlers[requestCode] ?: return false
        handler(resultCode, data)
        return true
    }
}
