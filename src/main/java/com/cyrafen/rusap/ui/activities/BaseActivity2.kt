/*
 * Second screen base alike BaseActivity in resume tracking, the single progress dialog, error
 * mapping and the delayed feedback check, which waits 2000 ms here. It has no cached value or
 * coroutine helper, but adds a sign-in prompt: showAuthorizeDialog shows a confirm dialog whose
 * positive button starts SignInActivity and finishes this screen.
 */
package com.cyrafen.rusap.ui.activities

import android.app.ProgressDialog
import android.os.Handler
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import callbacks.ResultCallback
import com.cyrafen.MyApplication
import com.cyrafen.rusap.R
import com.cyrafen.rusap.api.models.response.LastCheck
import dialogs.DialogUtils
import data.ApiException
import navigation.Navigator
import utils.NetworkUtils

open class BaseActivity2 : AppCompatActivity() {

    private var resumed = false
    private var progressDialog: ProgressDialog? = null

    private fun checkLastCheck() {
        // Skipped when the screen stopped during the delay, so FeedBack2 never opens over a hidden
        // activity.
        if (!resumed) return

        MyApplication.dataManager.getLastCheck(object : ResultCallback<LastCheck?> {
            override fun onSuccess(data: LastCheck?) {
                // The reply comes later, so the state is checked again; null data opens nothing.
                if (isFinishing || !isScreenResumed()) {
                } else data?.let {
                    Navigator.from(this@BaseActivity2).putExtra("last_check", it)
                        .start(FeedBack2::class.java)
                }
            }

            override fun onError(error: Throwable) {
                error.printStackTrace()
            }
        })
    }

    private fun openSignIn() {
        Navigator.from(this).start(SignInActivity::class.java)
        // Finishing removes this screen, so leaving sign-in does not return to it.
        finish()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onStop() {
        super.onStop()
        resumed = false
    }

    protected fun logout() {
        MyApplication.dataManager.logout(this)
    }

    fun hideProgress() {
        if (progressDialog != null) {
            progressDialog!!.cancel()
        }
    }

    fun isScreenResumed(): Boolean {
        return resumed
    }

    protected fun scheduleLastCheck() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return
        }
        // The Handler binds to the calling thread's looper, so checkLastCheck runs there after
        // 2000 ms.
        Handler().postDelayed({ checkLastCheck()
        }, 2000)
    }

    protected fun showError(message: String?) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(message)
        builder.setPositiveButton(R.string.ok, null)

        try {
            builder.create().show()
        } catch (error: Exception) {
            // Unlike BaseActivity, a failed show is printed rather than silently dropped.
            error.printStackTrace()
        }
    }

    fun handleError(error: Throwable) {
        val message: String

        if (error is ApiException) {
            // Code 2 logs out without a message; other ApiException codes show their message or
            // the generic error text.
            if (error.code == 2) {
                logout()
                return
            } else {
                message = error.message ?: getString(R.string.error)
            }

        } else {
            // Failures that are not ApiException are shown as the server being offline.
            message = getString(R.string.server_offline)
        }

        showError(message)
    }

    protected fun showAuthorizeDialog() {
        DialogUtils.showConfirmDialog(
            supportFragmentManager,
            getString(R.string.need_authorize_title),
            getString(R.string.need_authorize_message),
            getString(R.string.need_sign_in_ok),
            getString(R.string.need_authorize_cancel),
            onPositiveClick = {
                openSignIn()
            }
        )
    }

    fun showProgress(message: String?) {
        // Created on first use and reused, so only one progress dialog exists per activity.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
        }

        progressDialog!!.setMessage(message)
        progressDialog!!.show()
    }

    /**
     * The cast requires the application class to be MyApplication.
     */
    fun trackScreen(screenName: String) {
        (application as MyApplication).logScreen(screenName)
    }
}
