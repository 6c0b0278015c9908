/*
 * Shared base for screens that tracks whether the activity sits between onResume and onStop, owns
 * one progress dialog, and maps failures to a logout or an alert. It also caches a string loaded
 * through the data manager, which fetchValue suspends on until the callback replies.
 * scheduleLastCheck waits 2500 ms, then, if the screen is still resumed, asks for the last check
 * and opens FeedBack2 with it. launchCoroutine starts blocks under a SupervisorJob and a handler
 * that only prints uncaught exceptions.
 */
package com.cyrafen.rusap.ui.activities

import android.app.ProgressDialog
import android.os.Handler
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import callbacks.ResultCallback
import com.cyrafen.MyApplication
import com.cyrafen.rusap.R
import com.cyrafen.rusap.api.models.response.LastCheck
import data.ApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import navigation.Navigator
import utils.NetworkUtils

open class BaseActivity : AppCompatActivity() {

    /**
     * True from onResume until onStop, not onPause, so a paused but visible screen still counts as
     * resumed.
     */
    private var resumed = false
    private var progressDialog: ProgressDialog? = null

    /**
     * Never null: a null reply from loadValue is stored as an empty string.
     */
    private var value: String = ""

    private val exceptionHandler = CoroutineErrorHandler()

    private fun logout() {
        MyApplication.dataManager.logout(this)
    }

    /**
     * проверка отзыва о качестве
     */
    private fun checkLastCheck() {
        // The delayed post can fire after the screen stopped; in that case no request is made.
        if (!resumed) return

        MyApplication.dataManager.getLastCheck(object : ResultCallback<LastCheck?> {
            override fun onSuccess(data: LastCheck?) {
                // Checked again because the reply arrives later; a null result opens nothing.
                if (isFinishing || !isScreenResumed()) {
                } else data?.let {
                    Navigator.from(this@BaseActivity).putExtra("last_check", it)
                        .start(FeedBack2::class.java)
                }
            }

            override fun onError(error: Throwable) {
                error.printStackTrace()
            }
        })
    }

    /**
     * При коде ошибки 2 вызывается logout(),
     * в других случаях показ сообщения об ошибке
     */
    fun handleError(error: Throwable) {
        val message: String

        if (error is ApiException) {
            // Code 2 logs out with no dialog; other API codes show the server message, or the
            // generic error text when it is null.
            if (error.code == 2) {
                logout()
                return
            } else {
                message = error.message ?: getString(R.string.error)
            }
        } else {
            // Any non-API failure, for example an IOException, is shown as the server being
            // offline.
            message = getString(R.string.server_offline)
        }

        showError(message)
    }

    fun showProgress(message: String?) {
        // Created once and reused, so repeated calls update one dialog instead of stacking new
        // ones; hideProgress cancels it but keeps the instance.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
        }

        progressDialog!!.setMessage(message)
        progressDialog!!.show()
    }

    open fun goToMain() {
        Navigator.from(this).clearTask().newTask().clearTop().putExtra("skip_flag", true)
            .start(MainActivity::class.java)
    }

    protected fun trackScreen(screenName: String) {
        (application as MyApplication).logScreen(screenName)
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onStop() {
        super.onStop()
        resumed = false
    }

    protected fun setViewEnabled(view: View, enabled: Boolean) {
        view.isEnabled = enabled
        // Disabled views are dimmed to 40% opacity.
        view.alpha = if (enabled) 1f else 0.4f
    }

    /** Loads the value and returns it once the reply has come; after an error, the old value. */
    protected suspend fun fetchValue(): String = suspendCoroutine { continuation ->

        MyApplication.dataManager.loadValue(object :
            ResultCallback<String?> {

            override fun onSuccess(data: String?) {
                value = data ?: ""
                continuation.resume(value)
            }

            override fun onError(error: Throwable) {
                error.printStackTrace()
                // Resuming on error as well keeps the suspended caller from waiting forever; it
                // receives the last cached value.
                continuation.resume(value)
            }
        })
    }

    protected fun getValue(): String {
        return value
    }

    protected fun setValue(value: String) {
        this.value = value
    }

    protected fun showError(message: String?) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(message)
        builder.setPositiveButton(R.string.ok, null)

        // If show throws, the exception is ignored so reporting an error cannot crash the screen.
        try {
            builder.create().show()
        } catch (error: Exception) {
        }
    }

    fun hideProgress() {
        if (progressDialog != null) {
            progressDialog!!.cancel()
        }
    }

    fun isScreenResumed(): Boolean {
        return resumed
    }

    fun CoroutineScope.launchCoroutine(
        job: Job = SupervisorJob(),
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        // The given Job replaces the scope's Job as parent, so a failing block does not cancel the
        // scope and scope cancellation does not reach it.
        return launch(context = job + exceptionHandler, start = start, block = block)
    }

    protected fun scheduleLastCheck() {
        // With no network, no feedback check is scheduled at all.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return
        }

        Handler().postDelayed({
            checkLastCheck()
        }, 2500)
    }

    companion object

}
