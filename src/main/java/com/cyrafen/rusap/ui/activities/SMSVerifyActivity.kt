/*
 * Checks the SMS code sent to the session's phone number. Typing a fourth character or tapping
 * forward starts the check, which goes through a Mindbox sync operation, or is done locally for
 * one fixed number. On success, the "is_need_registration" extra of the launching intent picks
 * between sign-up and authorizing the customer before opening the main screen. A 60-second
 * CountDownTimer gates resending: its onFinish attaches the resend listener, and a resend cancels
 * it, asks for a new code and restarts the countdown on success. The timer and the timerCancelled
 * flag are shared by these paths.
 */
package com.cyrafen.rusap.ui.activities

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cloud.mindbox.mobile_sdk.models.operation.Ids
import cloud.mindbox.mobile_sdk.models.operation.request.AreaRequest
import cloud.mindbox.mobile_sdk.models.operation.request.CustomerRequest
import cloud.mindbox.mobile_sdk.models.operation.request.OperationBodyRequest
import cloud.mindbox.mobile_sdk.models.operation.response.OperationResponse
import com.cyrafen.MyApplication
import com.cyrafen.rusap.R
import com.cyrafen.rusap.api.models.requests.AuthCodeRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import navigation.Navigator
import cloud.mindbox.mobile_sdk.Mindbox
import cloud.mindbox.mobile_sdk.models.MindboxError
import data.AppStore
import utils.CustomerIds

class SMSVerifyActivity : BaseActivity() {

    private lateinit var dataManager: AppStore
    private lateinit var codeInput: EditText
    private lateinit var forward: View
    private lateinit var countDownText: TextView
    private lateinit var retrieveSendSms: View
    /**
     * Holds the running countdown; it is set to null while a resend request is pending and
     * restored if that request fails.
     */
    private var timer: CountDownTimer? = null
    /**
     * Set while a resend replaces the timer, so that late onTick calls leave the label alone;
     * startCountDown clears it again.
     */
    private var timerCancelled: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify)
        dataManager = MyApplication.dataManager
        initViews()
    }

    private fun initViews() {
        findViewById<TextView>(R.id.phone_header).text =
            getString(R.string.by_number, MyApplication.sessionName ?: "")
        findViewById<View>(R.id.back).setOnClickListener {
            finish()
        }

        codeInput = findViewById(R.id.codeInput)
        codeInput.requestFocus()
        codeInput.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The length must be exactly four, so typing "1234" submits without a tap, while
                // pasting a longer string does not submit.
                if (s?.length == 4) {
                    onForwardRequested()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        forward = findViewById<View>(R.id.forward).apply {
            setOnClickListener { onForwardRequested() }
        }
        setViewEnabled(forward, false)
        retrieveSendSms = findViewById(R.id.retrieve_send_sms)
        countDownText = findViewById(R.id.timerView)
        // The first countdown starts at once, so resending is unavailable for the first 60
        // seconds.
        startCountDown()

        findViewById<View>(R.id.skip).setOnClickListener {
            goToMain()
        }
    }

    private fun onForwardRequested() {
        // Disabling forward first stops a second tap while a check is pending.
        setViewEnabled(forward, false)
        verifyCode()
    }

    private fun verifyCode() {

        // Every other session name is checked by the server; only the one fixed number is compared
        // with a fixed code on the device.
        if (MyApplication.sessionName != "75555555555") {
            Mindbox.executeSyncOperation(this,
                "Client.CheckAuthCode",
                AuthCodeRequest(
                    codeInput.text.toString(),
                    CustomerRequest(null, null, null, null, null, null, null, null, MyApplication.sessionName)
                ),
                { response ->
                    hideProgress()
                    if (intent.extras != null && intent.extras!!.getBoolean("is_need_registration")) {
                        openSignUp()
                    } else {
                        authorizeAndOpenMain()
                    }
                }) { error ->
                hideProgress()
                // Each MindboxError subtype becomes one message: the first validation message, the
                // server's error text, or the throwable's message; a null result is shown as an
                // empty string.
                showError(
                    when (error) {
                        is MindboxError.Validation -> error.validationMessages.first().message
                        is MindboxError.Protocol -> error.errorMessage
                        is MindboxError.InternalServer -> error.errorMessage
                        is MindboxError.UnknownServer -> error.errorMessage
                        is MindboxError.Unknown -> error.throwable?.message
                    } ?: ""
                )
            }
        } else {
            // Test number: the code is checked locally instead of by the server
            if (codeInput.text.toString() == "5555") {
                hideProgress()
                authorizeAndOpenMain()
            } else {
                hideProgress()
                showError("Неверный пин-код")
            }
        }
    }

    private fun onResendRequested() {
        // The progress shown here stays until a Mindbox callback hides it.
        setViewEnabled(countDownText, false)
        showProgress(getString(R.string.please_wait))
        requestNewCode()
    }

    private fun requestNewCode() {
        timerCancelled = true
        // All of the resend work runs inside this block, so with no timer no request is sent.
        // Cancelling and then calling onFinish by hand puts the label and the resend listener into
        // their finished state at once.
        timer?.apply {
            try {
                cancel()
                onFinish()
                // With timer null, further resend taps send nothing until the request answers.
                timer = null
                Mindbox.executeSyncOperation(
                    this@SMSVerifyActivity,
                    if (intent.extras != null && intent.extras!!.getBoolean("is_need_registration"))
                        "Mobile.UnregisteredClient.CheckMobilePhone" else "Mobile.CheckMobilephone",
                    OperationBodyRequest(
                        null, null, null, null,
                        CustomerRequest(null, null, null, null, null, null, null, null, MyApplication.sessionName)
                    ),
                    { response: OperationResponse ->
                        hideProgress()
                        // A success starts a fresh 60-second countdown, which also removes the
                        // resend listener again.
                        startCountDown()
                    }) { error ->
                    // The timer is kept, so that a later tap asks for the code again.
                    hideProgress()
                    timer = this@apply
                    showError(error.toJson())
                }
            } catch (e: Exception) {
                // Any exception thrown here is only logged.
                e.printStackTrace()
            }
        }
    }

    private fun startCountDown() {
        val countdownFormat = getString(R.string.retrive_send_sms_after)
        // The listener is removed, so resending works only after onFinish has attached it again.
        retrieveSendSms.run { setOnClickListener(null) }
        val millisInFuture: Long = 60000
        val countDownInterval: Long = 1000
        timerCancelled = false

        timer = object : CountDownTimer(
            millisInFuture,
            countDownInterval
        ) {
            override fun onTick(millisUntilFinished: Long) {
                if(timerCancelled) return
                // With 42500 ms left, 42500 / 1000 = 42 and 42 % 60 = 42, so the label shows 42 in
                // the countdown format.
                countDownText.text =
                    String.format(countdownFormat, (millisUntilFinished / 1000).toInt() % 60)
            }

            override fun onFinish() {
                countDownText.text = getString(R.string.retrive_send_sms)
                retrieveSendSms.run { setOnClickListener { onResendRequested() } }
            }
        }.start()
    }

    private fun authorizeAndOpenMain() {
        hideProgress()
        // Not this screen's scope: the screen is closed below, before the customer is authorized.
        CoroutineScope(Dispatchers.Main).launchCoroutine {
            fetchValue()
            delay(1000)
            // The customer id is built from the session name, or an empty string when it is null,
            // together with the value from getValue() read after the one-second wait.
            val customerId = CustomerIds.create(MyApplication.sessionName ?: "", getValue())
            // The operation runs asynchronously and nothing waits for it; the area's external id
            // comes from the "region_code" extra and may be null.
            Mindbox.executeAsyncOperation(
                applicationContext, "Mobile.AuthorizeCustomer",
                OperationBodyRequest(
                    null, null, null, null,
                    CustomerRequest(
                        customerId, null, null, null, null, null,
                        AreaRequest(Ids("externalId" to intent.extras?.getString("region_code"))),
                        null, MyApplication.sessionName, null, null, ArrayList()
                    )
                )
            )
        }
        MyApplication.preferences.edit().putString("", MyApplication.sessionName).apply()
        // Clearing the task leaves MainActivity as the only screen, so back does not return here.
        Navigator.from(this).clearTop().newTask().clearTask().start(MainActivity::class.java)
    }

    override fun onDestroy() {
        // Cancelling here stops ticks from writing to views after the screen is gone.
        timer?.cancel()
        super.onDestroy()
    }

    private fun openSignUp() {
        Navigator.from(this)
            .putString("region_code", intent.extras?.getString("region_code"))
            .putString("friend_code", intent.extras?.getString("friend_code").let {
                // An empty "friend_code" is passed as null, so SignUpActivity gets either null or
                // a non-empty code.
                if(it.isNullOrEmpty()) null else it
            }).start(SignUpActivity::class.java)
    }
}
