// Stand-in for the Facebook SDK (sign-in only; its servers can't be reached here): the SDK's entry point.
package com.facebook

import android.content.Context

object m_2 {

    @Volatile
    var applicationContext: Context? = null
        private set

    /** Initialises the SDK with the application context. */
    @JvmStatic
    fun A(context: Context) {
        applicationContext = context.applicationContext
    }
}
