/*
 * Coroutine exception handler that only prints the stack trace of uncaught failures; its key is
 * the CoroutineExceptionHandler companion, so a coroutine context treats it as its handler.
 */
package com.cyrafen.rusap.ui.activities

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.CoroutineContext

class CoroutineErrorHandler : CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
    }

    override val key: CoroutineContext.Key<*>
        get() = CoroutineExceptionHandler

}
