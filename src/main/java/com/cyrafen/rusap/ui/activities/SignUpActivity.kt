/*
 * Runs a sign-up screen that collects name, surname, birth date, email, address and a subscription
 * choice, then registers the customer with Mindbox. The name and email watchers, the check box
 * listener and setBirthdayText re-run isFormValid and enable or disable both submit buttons
 * together; both buttons call sendForm. Facebook, VK and OK logins only prefill the form: their
 * results come back through onActivityResult, and each network's profile callback writes into the
 * same views. Submitting starts a chain of Mindbox operations: Mobile.RegisterCustomer with the
 * full form, a second Mobile.RegisterCustomer carrying only the customer id, then
 * Client.GiveDiscountCard, whose success stores the session and opens MainActivity. birthCalendar
 * holds the date that is sent; the date picker and setBirthdayText write it.
 */
package com.cyrafen.rusap.ui.activities

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import cloud.mindbox.mobile_sdk.models.operation.request.CustomerRequest
import cloud.mindbox.mobile_sdk.models.operation.request.OperationBodyRequest
import cloud.mindbox.mobile_sdk.models.operation.request.ChannelRequest
import cloud.mindbox.mobile_sdk.models.operation.request.SubscriptionRequest
import cloud.mindbox.mobile_sdk.Mindbox
import cloud.mindbox.mobile_sdk.models.MindboxError
import cloud.mindbox.mobile_sdk.models.operation.CustomFields
import cloud.mindbox.mobile_sdk.models.operation.DateOnly
import cloud.mindbox.mobile_sdk.models.operation.Ids
import cloud.mindbox.mobile_sdk.models.operation.request.AreaRequest
import cloud.mindbox.mobile_sdk.models.operation.response.OperationResponse
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.cyrafen.MyApplication
import com.cyrafen.rusap.R
import com.vk.sdk.VKAccessToken
import com.vk.sdk.VKCallback
import com.vk.sdk.VKSdk
import com.vk.sdk.api.VKApi
import com.vk.sdk.api.VKError
import com.vk.sdk.api.VKParameters
import com.vk.sdk.api.VKRequest
import com.vk.sdk.api.VKResponse
import data.AppStore
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.delay
import org.json.JSONException
import org.json.JSONObject
import utils.CustomerIds
import utils.isValidEmail
import callbacks.ResultCallback
import navigation.Navigator
import java.io.IOException
import ru.ok.android.sdk.Odnoklassniki
import ru.ok.android.sdk.OkListener
import ru.ok.android.sdk.OkRequestMode
import ru.ok.android.sdk.util.OkAuthType

/**
 * The activity is its own TextWatcher and check box listener. Only nameEdit and emailEdit get the
 * watcher, so editing lastNameEdit or addressEdit alone does not re-check the form.
 */
class SignUpActivity : BaseActivity(), TextWatcher, CompoundButton.OnCheckedChangeListener {

    /**
     * All view fields are assigned in setupViews, which onCreate calls. Reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var nameEdit: EditText
    private lateinit var lastNameEdit: EditText
    private lateinit var birthView: TextView
    private lateinit var emailEdit: EditText
    private lateinit var addressEdit: EditText
    /**
     * Bound to the sms_receive_chb view. In sendForm its state sets both the SMS and the EMAIL
     * subscription.
     */
    private lateinit var emailCheckBox: CheckBox
    private lateinit var forwardButton: View
    private lateinit var nextButton: View

    /**
     * Assigned in initFacebook. onActivityResult hands it every result that OK and VK do not
     * claim.
     */
    private lateinit var callbackManager: CallbackManager
    /**
     * Created by initOkClient. authorizeOk, fetchCurrentUser and onActivityResult each create it
     * first when it is still null.
     */
    private var okClient: Odnoklassniki? = null

    /**
     * These three are read from MyApplication in onCreate. sendForm declares its own local region
     * and friend values from the intent extras and does not use these fields.
     */
    private var dataManager: AppStore? = null
    private lateinit var region: String
    private lateinit var friendCode: String

    /**
     * Starts at the moment of construction. It is overwritten by the picker and by every
     * successful parse in setBirthdayText, and sendForm sends its millis as the birth date.
     */
    private val birthCalendar: Calendar = Calendar.getInstance()

    /**
     * Odnoklassniki.instance, which onActivityResult reads, depends on this having run at least
     * once.
     */
    private fun initOkClient() {
        okClient = Odnoklassniki
            .createInstance(this@SignUpActivity, "YOUR_OK_APP_ID", "YOUR_OK_APP_KEY")
        okClient?.hasAccessToken()
    }

    /**
     * Starts OK OAuth. The outcome returns through onActivityResult's isActivityRequestOAuth
     * branch.
     */
    private fun authorizeOk() {
        if (okClient == null) initOkClient()

        okClient?.requestAuthorization(
            this,
            "okYOUR_OK_APP_ID://authorize",
            OkAuthType.ANY,
            "VALUABLE_ACCESS",
            "LONG_ACCESS_TOKEN"
        )
    }

    /**
     * Order matters here. loadValue starts an asynchronous load whose callback stores the result
     * with setValue. The coroutine then calls fetchValue, waits one second and reads getValue to
     * build the customer id. Apart from whatever fetchValue does, that delay is the only wait
     * between starting the load and reading the value.
     */
    private fun sendForm() {
        // Hidden by hideProgress in RegisterSuccessHandler or in either failure handler.
        showProgress(getString(R.string.please_wait))
        MyApplication.dataManager.loadValue(object : ResultCallback<String> {
            override fun onSuccess(s: String?) {
                // A null result is stored as an empty string.
                setValue(s ?: "")
            }

            // A load failure is only printed. The coroutine still submits with whatever getValue
            // returns.
            override fun onError(e: Throwable) {
                e.printStackTrace()
            }
        })

        // Falls back to "77" when there are no extras or no region_code. friend stays null when
        // absent and reaches CustomFields as null.
        val region = intent.extras?.getString("region_code") ?: "77"
        val friend = intent.extras?.getString("friend_code")

        lifecycleScope.launchCoroutine {
            fetchValue()

            delay(1000)

            // A null sessionName becomes an empty string here.
            val customerId = CustomerIds.create(MyApplication.sessionName ?: "", getValue())
            val name: String = nameEdit.text.toString()
            val lastName: String = lastNameEdit.text.toString()
            val email: String = emailEdit.text.toString()
            val birthDate = DateOnly(birthCalendar.timeInMillis)
            val sessionName = MyApplication.sessionName

            // The area is identified by its externalId set to the region code, for example "77"
            // with no extra.
            val key = "externalId" to region
            val identifiers = Ids(key)
            val area = AreaRequest(identifiers)
            val fields = CustomFields(
                "clientAddress" to addressEdit.text.toString(),
                "friendCode" to friend
            )
            // Mobile push is always requested. SMS and EMAIL both follow the one check box, and
            // all three use the "Rusapp" brand.
            val subscriptions = arrayListOf(
                SubscriptionRequest(true, "Rusapp", ChannelRequest.MOBILEPUSH),
                SubscriptionRequest(
                    emailCheckBox.isChecked, "Rusapp",
                    ChannelRequest.SMS
                ),
                SubscriptionRequest(
                    emailCheckBox.isChecked, "Rusapp",
                    ChannelRequest.EMAIL
                )
            )
            // Arguments are positional, so their order must match the CustomerRequest constructor.
            // Only id, birth date, names, area, email, session name, custom fields and
            // subscriptions are non-null.
            val customer = CustomerRequest(
                customerId, null, birthDate, null, null, lastName, name, null,
                area, email, sessionName, null, fields, subscriptions
            )
            // The operation body carries only the customer.
            val operation = OperationBodyRequest(
                null, null, null, null, customer, null, null,
                null, null, null, null, null, null, null
            )

            // Success continues the chain in RegisterSuccessHandler. Failure goes to
            // SendFormFailureHandler, which leaves the form as it is so it can be submitted again.
            Mindbox.executeSyncOperation(
                applicationContext,
                "Mobile.RegisterCustomer",
                operation,
                RegisterSuccessHandler(this@SignUpActivity),
                SendFormFailureHandler(this@SignUpActivity),
            )
        }
    }

    /**
     * Receives the users.get reply asked for in onActivityResult. It holds the activity to write
     * into its private views.
     */
    internal class VkProfileRequestListener(private val activity: SignUpActivity) : VKRequest.VKRequestListener() {
        override fun attemptFailed(request: VKRequest, attemptsLeft: Int, attemptsUsed: Int) {
            super.attemptFailed(request, attemptsLeft, attemptsUsed)
            // Shows the raw attempts-left and attempts-used counts as the error text.
            activity.showError("request failed $attemptsLeft $attemptsUsed")
        }

        override fun onComplete(response: VKResponse) {
            super.onComplete(response)
            try {
                // A null body or an empty "response" array returns silently and leaves the form
                // untouched.
                val jResponse = response.json ?: return
                val responseArray = jResponse.optJSONArray("response")
                if (responseArray == null || responseArray.length() == 0) return
                val userObject = responseArray.getJSONObject(0)
                activity.nameEdit.setText(userObject.optString("first_name"))
                activity.lastNameEdit.setText(userObject.optString("last_name"))
                val birth = userObject.optString("bdate")
                // bdate reaches setBirthdayText unchanged. If it does not parse as dd.MM.yyyy,
                // birthView shows it while birthCalendar keeps its earlier value.
                activity.setBirthdayText(activity.keepBirthday(birth))
            } catch (e: Exception) {
                // Any exception while reading the JSON is only printed.
                e.printStackTrace()
            }
        }
    }

    /**
     * Opens the picker on the date already shown. With an empty field it opens on today's day and
     * month, 18 years back. If the text fails to parse, it opens on today's date without the
     * 18-year shift.
     */
    private fun showBirthPicker(birth: String) {
        val calendar = Calendar.getInstance()
        if (TextUtils.isEmpty(birth)) {
            calendar.set(Calendar.YEAR, calendar[Calendar.YEAR] - 18)
        } else {
            try {
                calendar.time = dateFormat.parse(birth)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        DatePickerDialog(
            this@SignUpActivity,
            { _: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int ->
                birthCalendar[year, monthOfYear] = dayOfMonth
                // The calendar first takes the picked date. setBirthdayText then re-parses the
                // formatted text into it, so a year capped by formatBirthday replaces the picked
                // year there too.
                setBirthdayText(formatBirthday(year, monthOfYear, dayOfMonth))
            }, calendar[Calendar.YEAR], calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]
        ).show()
    }

    /**
     * Logs out first so a stored VK token is not reused. The result returns through
     * onActivityResult.
     */
    private fun loginVk() {
        VKSdk.logout()
        VKSdk.login(
            this@SignUpActivity, "email", "first_name", "last_name", "bdate",
            "city"
        )
    }

    /**
     * Assigning this one-element array to filters replaces any filters the field had before.
     */
    private fun createNameFilters(editText: EditText): Array<InputFilter> {
        return arrayOf(
            InputFilter {
                    source: CharSequence, start: Int, end: Int,
                    dest: Spanned?, dstart: Int, dend: Int ->
                filterMixedAlphabets(
                    editText, source, start, end, dest, dstart,
                    dend
                )
            })
    }

    // Once the field holds Latin or Cyrillic letters, letters of the other alphabet are dropped.
    private fun filterMixedAlphabets(
        editText: EditText, source: CharSequence, start: Int, end: Int,
        dest: Spanned?, dstart: Int, dend: Int
    ): CharSequence? {
        // The alphabet is chosen from the field's current text, not the incoming source. For
        // example, with "Ivan" in the field, a typed Cyrillic letter is removed.
        val pattern: Regex = if (Regex("[a-zA-Z]").containsMatchIn(editText.text)) {
            Regex("[а-яА-Я]")
        } else if (Regex("[а-яА-Я]").containsMatchIn(editText.text)) {
            Regex("[a-zA-Z]")
        } else {
            // With no letters yet, null keeps the input as typed. A single paste can therefore
            // bring in both alphabets.
            return null
        }
        // Returns the source with the other alphabet's letters removed; an all-foreign input
        // becomes "" and nothing is inserted.
        return pattern.replace(source, "")
    }

    /**
     * Builds dd.MM.yyyy with zero padding and adds 1 to the zero-based Calendar month. Any year
     * above the current year minus 18 is replaced by that year, so a picked year is never later
     * than that. For example, day 5 and monthOfYear 2 give "05.03." followed by the year.
     */
    private fun formatBirthday(year: Int, monthOfYear: Int, dayOfMonth: Int): String {
        val nextYear = Calendar.getInstance()[Calendar.YEAR] - 18
        val resultYear = if (year > nextYear) nextYear else year
        var birth = (if (dayOfMonth < 10) "0$dayOfMonth" else dayOfMonth.toString()) + "."
        val month = monthOfYear + 1
        birth += if (month < 10) "0$month" else month
        birth = "$birth."
        birth += resultYear.toString()
        try {
            // The lenient parse-and-format round trip normalises the text. A 29.02 that lands in a
            // capped non-leap year comes out as 01.03.
            birth = dateFormat.format(dateFormat.parse(birth))
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return birth
    }

    /**
     * Valid when the name and birth text are non-empty and the email is either empty or accepted
     * by isValidEmail. The last name, address and check box are not checked.
     */
    private fun isFormValid(): Boolean {
        return !(emailEdit.text.isNotEmpty() && !isValidEmail(emailEdit.text)
                || TextUtils.isEmpty(nameEdit.text) || TextUtils.isEmpty(birthView.text))
    }

    /**
     * Reformats dd/MM/yyyy text as dd.MM.yyyy. Any parse failure, including empty input, yields
     * "", which clears birthView and makes the form invalid.
     */
    private fun convertSlashBirthday(birthday: String): String {
        val slashFormat: DateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
        var birth = ""
        try {
            birth = dateFormat.format(slashFormat.parse(birthday))
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return birth
    }

    /**
     * Same as convertSlashBirthday but for yyyy-MM-dd input, again returning "" on failure.
     */
    private fun convertDashBirthday(bDate: String): String {
        val dashFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        var birthday = ""
        try {
            birthday = dateFormat.format(dashFormat.parse(bDate))
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return birthday
    }

    /**
     * Returns its argument unchanged.
     */
    private fun keepBirthday(bdate: String): String {
        return bdate
    }

    /**
     * Every birth text, whether from the picker or from any social login, goes through here.
     */
    private fun setBirthdayText(text: String) {
        birthView.text = text
        // The registered birth date follows the shown text, also when a social login filled it.
        runCatching { birthCalendar.time = dateFormat.parse(text)!! }
        // birthView is a TextView with no watcher, so the buttons are refreshed here explicitly.
        setViewEnabled(forwardButton, isFormValid())
        setViewEnabled(nextButton, isFormValid())
    }

    /**
     * Called from the background thread of fetchCurrentUser, so the view updates are posted to the
     * UI thread. A null response is ignored.
     */
    private fun handleUserJson(json: String?) {
        if (json == null) return
        runOnUiThread {
            try {
                val obj = JSONObject(json)
                nameEdit.setText(obj.optString("first_name"))
                lastNameEdit.setText(obj.optString("last_name"))
                val birthday = obj.optString("birthday")
                // OK's birthday is read as yyyy-MM-dd. A missing or unparsable value clears the
                // birth text.
                setBirthdayText(convertDashBirthday(birthday))
                val location = obj.optJSONObject("location")
                val city = location?.optString("city")
                // A missing location object or missing city leaves the address empty.
                addressEdit.setText(city ?: "")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Makes a blocking network request, so it must run off the main thread, as
     * loadUserInBackground does. An IOException is only printed.
     */
    private fun fetchCurrentUser() {
        if (okClient == null) {
            initOkClient()
        }
        try {
            val json = okClient?.request(
                "users.getCurrentUser",
                null,
                OkRequestMode.DEFAULT
            )
            handleUserJson(json)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Runs fetchCurrentUser on a new plain thread. The token argument is not passed on.
     */
    private fun loadUserInBackground(token: String) {
        Thread { fetchCurrentUser() }.start()
    }

    private fun openPrivacy() {
        Navigator.from(this).start(Privacy::class.java)
    }

    /**
     * Sets up the Facebook SDK and the login callback once per onCreate. Login results reach the
     * callback only because onActivityResult forwards them to callbackManager. A cancelled login
     * does nothing.
     */
    private fun initFacebook() {
        FacebookSdk.sdkInitialize(applicationContext)
        callbackManager = CallbackManager.Factory.create()
        val loginManager = LoginManager.getInstance()
        loginManager.registerCallback(
            callbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onError(exception: FacebookException) {
                    showError(exception.message)
                }

                override fun onCancel() {}
                override fun onSuccess(loginResult: LoginResult) {
                    AccessToken.setCurrentAccessToken(loginResult.accessToken)
                    val request = GraphRequest.newMeRequest(
                        loginResult.accessToken
                    ) { user, _ ->
                        if (user == null) return@newMeRequest
                        nameEdit.setText(user.optString("first_name"))
                        lastNameEdit.setText(user.optString("last_name"))
                        emailEdit.setText(user.optString("email"))
                        val birthday = user.optString("birthday")
                        // The Facebook birthday is read as dd/MM/yyyy. A missing value clears the
                        // birth text.
                        setBirthdayText(convertSlashBirthday(birthday))
                    }
                    val parameters = Bundle()
                    // Graph /me returns only the fields named here.
                    parameters.putString("fields", "id,email,birthday,last_name,first_name")
                    request.parameters = parameters
                    request.executeAsync()
                }
            })
    }

    private fun loginFacebook() {
        // Logging out first makes each tap start a fresh Facebook login.
        LoginManager.getInstance().logOut()
        LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "user_birthday", "user_hometown", "email"))
    }

    // Results are offered to OK first, then to VK, and the rest go to Facebook.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Creates the OK instance before Odnoklassniki.instance is read below.
        if (okClient == null) initOkClient()
        if (Odnoklassniki.instance.isActivityRequestOAuth(requestCode)) {
            Odnoklassniki.instance.onAuthActivityResult(
                requestCode,
                resultCode,
                data,
                object : OkListener {
                    override fun onSuccess(json: JSONObject) {
                        val token: String = json.optString("access_token")
                        // The token is passed to loadUserInBackground, which loads the current OK
                        // user into the form.
                        loadUserInBackground(token)
                    }

                    override fun onError(error: String?) {
                        // The cancel message, in either of its two languages, is suppressed; every
                        // other error is shown.
                        if ("Авторизация была отменена" != error &&
                            "Authorization was canceled" != error
                        ) {
                            showError(error)
                        }
                    }
                })
        } else if (Odnoklassniki.instance.isActivityRequestViral(requestCode)) {
            Odnoklassniki.instance.onActivityResultResult(
                requestCode, resultCode, data,
                object : OkListener {
                    override fun onSuccess(json: JSONObject) {
                        // A successful viral request shows its raw JSON as a toast.
                        Toast.makeText(this@SignUpActivity, json.toString(), Toast.LENGTH_SHORT).show()
                    }

                    override fun onError(error: String?) {
                        if ("Авторизация была отменена" != error &&
                            "Authorization was canceled" != error
                        ) {
                            showError(error)
                        }
                    }
                })
        } else if (!VKSdk.onActivityResult(
                requestCode, resultCode, data,
                object : VKCallback<VKAccessToken?> {
                    override fun onError(error: VKError) {
                        // Errors with an empty message are dropped.
                        if (!TextUtils.isEmpty(error.errorMessage)) showError(error.errorMessage)
                    }

                    override fun onResult(result: VKAccessToken?) {
                        // The email comes from the token when present. Name, surname and birth
                        // date come from users.get.
                        if (result?.email != null) {
                            emailEdit.setText(result.email)
                        }
                        val fields = VKParameters.from("fields", "sex,bdate,city")
                        VKApi.users().get(fields).executeWithListener(
                            VkProfileRequestListener(
                                this@SignUpActivity
                            )
                        )
                    }
                })
        ) {
            // Reached only when VKSdk.onActivityResult returns false, meaning the result was not a
            // VK one.
            callbackManager.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    /**
     * Runs on every keystroke in the name or email field.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        setViewEnabled(forwardButton, isFormValid())
        setViewEnabled(nextButton, isFormValid())
    }

    override fun afterTextChanged(s: Editable) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)

        dataManager = MyApplication.dataManager
        // Both values default to "" when the preference is missing.
        region = MyApplication.preferences.getString("region", "")!!
        friendCode = MyApplication.preferences.getString("friend", "")!!

        setupViews()
    }

    private fun setupViews() {
        // Facebook and OK are set up here, before any login button can be tapped.
        initFacebook()
        initOkClient()

        findViewById<View>(R.id.back).setOnClickListener { finish() }
        forwardButton = findViewById<View>(R.id.forward)
        forwardButton.setOnClickListener { sendForm() }
        // Both buttons start disabled and are enabled only once isFormValid passes.
        setViewEnabled(forwardButton, false)

        birthView = findViewById<TextView>(R.id.birth_text)
        birthView.setOnClickListener {
            showBirthPicker(birthView.text.toString())
        }
        nameEdit = findViewById(R.id.name_edit)
        nameEdit.addTextChangedListener(this)
        lastNameEdit = findViewById(R.id.last_name)
        emailEdit = findViewById(R.id.email_edit)
        // The text is black while focused. It turns red when focus leaves and isValidEmail rejects
        // the text.
        emailEdit.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus || isValidEmail(emailEdit.text.toString())){
                emailEdit.setTextColor(resources.getColor(R.color.black))
            } else {
                emailEdit.setTextColor(resources.getColor(R.color.red_color))
            }
        }
        emailEdit.addTextChangedListener(this)
        addressEdit = findViewById(R.id.address_edit)
        emailCheckBox = findViewById<CheckBox>(R.id.sms_receive_chb)
        emailCheckBox.setOnCheckedChangeListener(this)
        findViewById<View>(R.id.privacy).setOnClickListener { openPrivacy() }
        nextButton = findViewById(R.id.nextView)
        nextButton.setOnClickListener { sendForm() }
        setViewEnabled(nextButton, false)

        findViewById<View>(R.id.fb).setOnClickListener { loginFacebook() }
        findViewById<View>(R.id.vk).setOnClickListener { loginVk() }
        findViewById<View>(R.id.ok).setOnClickListener { authorizeOk() }

        // Filters are installed last, after both fields are found.
        nameEdit.filters = createNameFilters(nameEdit)
        lastNameEdit.filters = createNameFilters(lastNameEdit)
    }

    /**
     * isFormValid does not read the check box, so this only refreshes the buttons.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        setViewEnabled(forwardButton, isFormValid())
        setViewEnabled(nextButton, isFormValid())
    }

    companion object {
        /**
         * The shared dd.MM.yyyy format used for all shown birth text. Every conversion in this
         * class parses into or formats with it.
         */
        @JvmField
        var dateFormat: SimpleDateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH)
    }

    /**
     * Second step of the chain, run after the first registration succeeds. It repeats
     * Mobile.RegisterCustomer with only the customer id, then hands over to
     * DiscountCardRequestHandler.
     */
    internal class RegisterSuccessHandler(private val activity: SignUpActivity) :
        (OperationResponse) -> Unit {
        /**
         * Ignores the result.
         */
        private object IgnoreResponseHandler : (MindboxError) -> Unit {
            override operator fun invoke(mindboxError: MindboxError) {
            }
        }

        /**
         * Third step: asks for Client.GiveDiscountCard for the same customer.
         */
        private class DiscountCardRequestHandler(private val activity: SignUpActivity) :
            (OperationResponse) -> Unit {
            override operator fun invoke(registerCustomerResponse: OperationResponse) {
                // The id is rebuilt from the current sessionName and getValue, not taken from the
                // response.
                val customerId = CustomerIds.create(MyApplication.sessionName ?: "", activity.getValue())
                // Only the customer id is set; every other positional argument is null.
                val customer = CustomerRequest(
                    customerId, null, null, null, null, null,
                    null, null, null, null, null, null
                )
                val operation = OperationBodyRequest(
                    null, null, null, null, customer, null, null,
                    null, null, null, null, null, null, null
                )

                // On success the session is stored and MainActivity opens. On failure the user
                // stays on this screen and sees the error.
                Mindbox.executeSyncOperation(
                    activity.applicationContext,
                    "Client.GiveDiscountCard",
                    operation,
                    DiscountCardGrantedHandler(activity),
                    DiscountRegisterFailureHandler(activity)
                )
            }
        }

        /**
         * Final step. It saves the session name to preferences, opens MainActivity through
         * Navigator with clearTop, newTask and clearTask, and finishes this screen.
         */
        private class DiscountCardGrantedHandler(private val activity: SignUpActivity) :
            (OperationResponse) -> Unit {
            override operator fun invoke(registerCustomerResponse: OperationResponse) {
                MyApplication.preferences.edit().putString("", MyApplication.sessionName).apply()
                Navigator.from(activity).clearTop().newTask().clearTask().start(
                    MainActivity::class.java
                )
                activity.finish()
            }
        }

        /**
         * Handles failures of the second and third steps. hideProgress may run again here after
         * onRegisterSuccess has already called it.
         */
        private class DiscountRegisterFailureHandler(private val activity: SignUpActivity) :
            (MindboxError) -> Unit {

            override operator fun invoke(mindboxError: MindboxError) {
                showRegisterError(mindboxError)
            }

            private fun showRegisterError(mindboxError: MindboxError) {
                activity.hideProgress()
                // The error text is the MindboxError's toString.
                activity.showError(mindboxError.toString())
            }
        }

        override operator fun invoke(registerCustomerResponse: OperationResponse) {
            onRegisterSuccess(registerCustomerResponse)
        }

        private fun onRegisterSuccess(registerCustomerResponse: OperationResponse) {
            // Progress is hidden as the second step starts, so the remaining operations run
            // without the indicator.
            activity.hideProgress()
            val customerId = CustomerIds.create(MyApplication.sessionName ?: "", activity.getValue())
            val customer = CustomerRequest(
                customerId, null, null, null, null, null,
                null, null, null, null, null, null
            )
            val operation = OperationBodyRequest(
                null, null, null, null, customer, null, null,
                null, null, null, null, null, null, null
            )

            Mindbox.executeSyncOperation(
                activity.applicationContext,
                "Mobile.RegisterCustomer",
                operation,
                DiscountCardRequestHandler(activity),
                DiscountRegisterFailureHandler(activity),
            )
        }
    }

    /**
     * Handles failure of the first registration from sendForm. It hides progress and shows the
     * error, and the filled form stays in place.
     */
    internal class SendFormFailureHandler(private val activity: SignUpActivity) :
        (MindboxError) -> Unit {
        override operator fun invoke(mindboxError: MindboxError) {
            onRegisterFailure(mindboxError)
        }

        private fun onRegisterFailure(mindboxError: MindboxError) {
            activity.hideProgress()
            activity.showError(mindboxError.toString())
        }
    }
}
