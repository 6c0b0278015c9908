/*
 * Shows and edits the signed-in customer's profile: name, last name, birth date, phone, email,
 * address and one consent checkbox. On create, the views are wired to this activity as text
 * watcher and checkbox listener. The profile then loads either from the Mindbox
 * "Mobile.GetCustomerInfo" operation or, when the session matches the fixed value tested in
 * testUser, from DemoProfileStore. Edits to the watched fields and the checkbox call
 * updateDoneButton, which shows Done only when the form differs from the loaded customer and has a
 * name and birth date. Done sends the fields through "Mobile.EditCustomer" or writes them into the
 * demo profile, then shows a dialog that returns to MainActivity.
 */
package com.cyrafen.rusap.ui.activities

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.cyrafen.MyApplication
import com.cyrafen.rusap.R
import cloud.mindbox.mobile_sdk.models.operation.request.OperationBodyRequest
import cloud.mindbox.mobile_sdk.models.operation.request.ChannelRequest
import cloud.mindbox.mobile_sdk.models.operation.request.SubscriptionRequest
import cloud.mindbox.mobile_sdk.models.operation.response.CustomerResponse
import demo.DemoProfileStore
import kotlinx.coroutines.delay
import navigation.Navigator
import cloud.mindbox.mobile_sdk.Mindbox
import cloud.mindbox.mobile_sdk.models.operation.CustomFields
import cloud.mindbox.mobile_sdk.models.operation.DateOnly
import cloud.mindbox.mobile_sdk.models.operation.request.CustomerRequest
import data.AppStore
import utils.CustomerIds
import utils.isValidEmail
import java.text.ParseException
import java.util.Calendar

/**
 * The activity is its own TextWatcher and OnCheckedChangeListener, so the four watched fields and
 * the checkbox all reach updateDoneButton through the overrides at the bottom.
 */
class ProfileActivity : BaseActivity(), TextWatcher, CompoundButton.OnCheckedChangeListener {

    private lateinit var nameEdit: EditText
    private lateinit var lastNameEdit: EditText
    private lateinit var birthView: TextView
    private lateinit var emailEdit: EditText
    private lateinit var addressEdit: EditText
    private lateinit var phoneEdit: EditText
    private lateinit var emailCheckBox: CheckBox
    /**
     * Hidden in initViews; only updateDoneButton makes it visible.
     */
    private lateinit var doneButton: View

    /**
     * Last customer returned by GetCustomerInfo. It stays null until that succeeds, and for the
     * demo session; in those cases isProfileChanged treats any non-empty name as a change.
     */
    private var customer: CustomerResponse? = null

    private lateinit var dataManager: AppStore
    private lateinit var region: String
    private lateinit var friend: String
    /**
     * The date picker writes this, but saveProfile resets it from the shown text before sending,
     * so the text is what gets saved.
     */
    private val birthCalendar = Calendar.getInstance()
    /**
     * Each field gets its own filter bound to its own EditText, because the check reads that
     * field's current text.
     */
    private fun createNameFilters(editText: EditText): Array<InputFilter> {
        return arrayOf(
            InputFilter { source, start, end, _, _, _ ->
                filterMixedAlphabets(editText, source, start, end)
            }
        )
    }

    // Keeps a name in one alphabet: once the field holds Latin or Cyrillic letters, the other alphabet is stripped from input
    private fun filterMixedAlphabets(
        editText: EditText,
        source: CharSequence,
        start: Int,
        end: Int
    ): CharSequence? {
        // Only the text already in the field chooses the alphabet. An empty field accepts both, so
        // the first letters typed or pasted decide.
        val latinRegex = Regex("[a-zA-Z]")
        val cyrillicRegex = Regex("[а-яА-Я]")
        val existing = editText.text

        // Returning null keeps the input as typed. Otherwise only letters of the other alphabet
        // are dropped and the rest is kept; with "Anna" in the field, typing "bЖc" inserts "bc".
        val removeRegex = when {
            existing.contains(latinRegex) -> cyrillicRegex
            existing.contains(cyrillicRegex) -> latinRegex
            else -> return null
        }

        return removeRegex.replace(source, "")
    }


    /**
     * A new listener is built on each read. Kotlin's indexed set here calls Calendar.set(year,
     * month, day) with the picker's zero-based month, while the shown text goes through
     * formatBirthday and may carry a capped year.
     */
    private val birthDateSetListener: DatePickerDialog.OnDateSetListener
        get() = DatePickerDialog.OnDateSetListener { _, year, month, day ->
            birthCalendar[year, month] = day
            setBirthText(formatBirthday(year, month, day))
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        // initViews must run before loadProfile, which writes into the views. dataManager is
        // assigned afterwards; only logoutUser reads it, after a dialog click.
        initViews()
        loadProfile()
        trackScreen("Profile")
        dataManager = MyApplication.dataManager
        region = MyApplication.preferences.getString("region", "")!!
        friend = MyApplication.preferences.getString("friend", "")!!
        scheduleLastCheck()
    }

    /**
     * Turns stored epoch millis into text with SignUpActivity.dateFormat, so isSameBirthDate can
     * compare it as a string with the shown birth date. Gives an empty string if ParseException is
     * caught.
     */
    private fun formatBirthDate(birthDate: Long): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = birthDate
        return try {
            SignUpActivity.dateFormat.format(calendar.time)
        } catch (e: ParseException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Builds day.month.year with two-digit day and month from the picker's zero-based month, so
     * day 7 and month 2 give "07.03." followed by the year. The year is capped at the current year
     * minus 18. The string is parsed and re-formatted with SignUpActivity.dateFormat; if parsing
     * fails, the hand-built string is returned.
     */
    private fun formatBirthday(year: Int, month: Int, day: Int): String {
        val birthday = Calendar.getInstance()
        val ageYear = birthday[Calendar.YEAR] - 18
        var y = year
        if (year > ageYear) y = ageYear
        var strYear = (if (day < 10) "0$day" else day.toString()) + "."
        val m = month + 1
        strYear += if (m < 10) "0$m." else "$m."
        strYear += y.toString()
        try {
            strYear = SignUpActivity.dateFormat.format(SignUpActivity.dateFormat.parse(strYear)!!)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return strYear
    }

    /**
     * Case is ignored here, as in the other comparisons in isProfileChanged.
     */
    private fun isSameBirthDate(birthDate: Long, birthday: CharSequence): Boolean {
        val birthdayCurrent = formatBirthDate(birthDate)
        return birthdayCurrent.equals(birthday.toString(), ignoreCase = true)
    }

    private fun setBirthText(formatDataBirthday: String) {
        birthView.text = formatDataBirthday
        updateDoneButton()
    }

    /**
     * setText on the watched fields fires onTextChanged, so the Done state is recomputed during
     * binding; birthView has no watcher.
     */
    private fun bindCustomer(customer: CustomerResponse) {
        nameEdit.setText(customer.firstName)
        lastNameEdit.setText(customer.lastName)
        birthView.text = formatBirthDate(customer.birthDate!!.time)
        // The phone is shown as "+" followed by mobilePhone. The field has no watcher, and
        // isProfileChanged never reads it.
        phoneEdit.setText("%s".format("+${customer.mobilePhone}"))
        emailEdit.setText(customer.email)
        val address = clientAddress(customer).orEmpty()
        addressEdit.setText(address)
        // The checkbox shows the subscription at index 1, the same index isProfileChanged reads; a
        // missing list counts as unchecked.
        val smsAccept = customer.subscriptions?.get(1)?.isSubscribed ?: false
        emailCheckBox.isChecked = smsAccept
    }

    /**
     * Returns null when the client, its custom fields or the "clientAddress" entry is missing.
     */
    private fun clientAddress(client: CustomerResponse?): String? {
        return client?.customFields?.fields?.get("clientAddress") as String?
    }

    /**
     * The phone field gets no text watcher, so editing it never reveals Done.
     */
    private fun initViews() {
        findViewById<View>(R.id.back).setOnClickListener { finish() }
        findViewById<View>(R.id.exit).setOnClickListener { showLogoutDialog() }
        doneButton = findViewById(R.id.doneBtn)
        doneButton.setOnClickListener { saveProfile() }
        doneButton.visibility = View.GONE
        nameEdit = findViewById(R.id.name_edit)
        nameEdit.addTextChangedListener(this)
        lastNameEdit = findViewById(R.id.last_name)
        lastNameEdit.addTextChangedListener(this)
        birthView = findViewById(R.id.birth_text)
        birthView.setOnClickListener { showBirthPicker(birthView.text.toString()) }
        phoneEdit = findViewById(R.id.phone_edit)
        emailEdit = findViewById(R.id.email_edit)
        emailEdit.addTextChangedListener(this)
        emailEdit.onFocusChangeListener =
            View.OnFocusChangeListener { _: View?, hasFocus: Boolean -> updateEmailColor(hasFocus) }
        addressEdit = findViewById(R.id.address_edit)
        addressEdit.addTextChangedListener(this)
        emailCheckBox = findViewById(R.id.sms_receive_chb)
        emailCheckBox.setOnCheckedChangeListener(this)
        // Assigning filters replaces any filters the layout defined for these fields.
        nameEdit.filters = createNameFilters(nameEdit)
        lastNameEdit.filters = createNameFilters(lastNameEdit)
    }

    /**
     * While the field is focused the text stays black. Once focus leaves and isValidEmail rejects
     * the text, it turns red.
     */
    private fun updateEmailColor(hasFocus: Boolean) {
        if (!hasFocus && !isValidEmail(
                emailEdit.text.toString()
            )
        ) {
            emailEdit.setTextColor(resources.getColor(R.color.red_color))
        } else {
            emailEdit.setTextColor(resources.getColor(R.color.black))
        }
    }

    /**
     * Any field that differs from the loaded customer, ignoring case, counts as a change, so a
     * case-only edit such as "anna" to "Anna" keeps Done hidden. Missing customer values compare
     * as empty strings.
     */
    private fun isProfileChanged(): Boolean {
        if (!(customer?.firstName ?: "").equals(nameEdit.text.toString(), ignoreCase = true)) {
            return true
        }
        if (!(customer?.lastName ?: "").equals(lastNameEdit.text.toString(), ignoreCase = true)) {
            return true
        }
        // Without a loaded customer or its birth date, this counts as a change. Every text change
        // and checkbox change reaches here through updateDoneButton.
        val currentDate = customer?.birthDate?.time
        if (currentDate == null || !isSameBirthDate(currentDate, birthView.text)) {
            return true
        }
        if (!(customer?.email ?: "").equals(emailEdit.text.toString(), ignoreCase = true)) {
            return true
        }
        if (!(clientAddress(customer) ?: "").equals(
                addressEdit.text.toString(),
                ignoreCase = true
            )
        ) {
            return true
        }
        // Missing subscriptions count as unsubscribed, matching bindCustomer.
        val currentAcceptMessages =
            customer?.subscriptions?.get(1)?.isSubscribed ?: false
        return currentAcceptMessages != emailCheckBox.isChecked
    }

    /**
     * Only name and birth date are required. The trim drops every character up to and including
     * space, so a name made only of spaces counts as empty.
     */
    private fun isFormValid(): Boolean {
        val name = nameEdit.text.toString().trim { it <= ' ' }
        if (name.isEmpty()) {
            return false
        }
        val date = birthView.text.toString().trim { it <= ' ' }
        return !date.isEmpty()
    }

    /**
     * The negative button only closes the dialog; the positive one cancels it, then logs out.
     */
    private fun showLogoutDialog() {
        val alertDialog =
            AlertDialog.Builder(this)
        alertDialog.setMessage(R.string.are_you_sure_want_logout)
        alertDialog.setNegativeButton(R.string.no, null)
        alertDialog.setPositiveButton(
            R.string.yes
        ) { dialog: DialogInterface, _: Int ->
            dialog.cancel()
            logoutUser()
        }
        alertDialog.create().show()
    }

    private fun logoutUser() {
        dataManager.logout(this)
    }

    private fun loadProfile() {
        // The demo branch never calls Mindbox, so customer stays null there.
        val testUser: Boolean = (MyApplication.sessionName == "75555555555")
        if (!testUser) {
            showProgress(getString(R.string.please_wait))
            // fetchValue is called before getValue is read into the customer ids, and the request
            // starts 1.5 s later.
            lifecycleScope.launchCoroutine {
                fetchValue()
                delay(1500)
                Mindbox.executeSyncOperation(
                    MyApplication.application,
                    "Mobile.GetCustomerInfo",
                    OperationBodyRequest(
                        null,
                        null,
                        null,
                        null,
                        CustomerRequest(
                            CustomerIds.create(MyApplication.sessionName.orEmpty(), getValue())
                        )
                    ), { response ->
                        customer = response.customer
                        // Both callbacks hide the progress shown above. On success, a response
                        // without a customer sets customer to null and leaves the form unchanged.
                        customer?.let { bindCustomer(it) }
                        hideProgress()
                    }, {
                        hideProgress()
                        showError(it.toString())
                    }
                )
            }

        } else {
            // Demo values go straight into the views, including the birth text, without passing
            // through formatBirthDate.
            val user = DemoProfileStore.getProfile()
            nameEdit.setText(user.firstName)
            lastNameEdit.setText(user.lastName)
            birthView.setText(user.birthDate)
            phoneEdit.setText(user.phone)
            emailEdit.setText(user.email)
            addressEdit.setText(user.address)
        }
    }

    private fun saveProfile() {
        val testUser = MyApplication.sessionName == "75555555555"
        if (!testUser) {
            // Expects the birth text with a two-digit day at positions 0–1, a month at 3–4 and a
            // four-digit year at 6–9. Text starting "05.03." gives day 5 and, after the decrement
            // below, month index 2 for Calendar.
            val day = birthView.text.toString().subSequence(0, 2).toString().toInt()
            val month = birthView.text.toString().subSequence(3, 5).toString().toInt()
            val year = birthView.text.toString().subSequence(6, 10).toString().toInt()
            birthCalendar[year, month - 1] = day
            showProgress(getString(R.string.please_wait))
            // The request passes birthCalendar as DateOnly, the two names, the email, sessionName,
            // and the address as the "clientAddress" custom field. It also sends three
            // subscriptions: mobile push always on, and SMS and email both following the one
            // checkbox.
            lifecycleScope.launchCoroutine {
                fetchValue()
                delay(1000)
                Mindbox.executeSyncOperation(
                    applicationContext,
                    "Mobile.EditCustomer",
                    OperationBodyRequest(
                        null,
                        null,
                        null,
                        null,
                        CustomerRequest(
                            CustomerIds.create(
                                MyApplication.sessionName.orEmpty(),
                                getValue()
                            ),
                            null,
                            DateOnly(
                                birthCalendar.timeInMillis
                            ),
                            null,
                            null,
                            lastNameEdit.text.toString(),
                            nameEdit.text.toString(),
                            null,
                            null,
                            emailEdit.text.toString(),
                            MyApplication.sessionName,
                            null,
                            CustomFields(
                                "clientAddress" to addressEdit.text.toString()
                            ),
                            arrayListOf(
                                SubscriptionRequest(
                                    true,
                                    "Rusapp",
                                    ChannelRequest.MOBILEPUSH
                                ),
                                SubscriptionRequest(
                                    emailCheckBox.isChecked,
                                    "Rusapp",
                                    ChannelRequest.SMS
                                ),
                                SubscriptionRequest(
                                    emailCheckBox.isChecked,
                                    "Rusapp",
                                    ChannelRequest.EMAIL
                                )
                            )

                        )
                    ),
                    {
                        // customer is not refreshed after a successful save; the dialog leaves
                        // this screen instead.
                        hideProgress()
                        showUpdatedDialog()
                    }, {
                        hideProgress()
                        showError(it.toString())
                    }
                )
            }

        } else {
            // Demo edits are written into the profile object returned by
            // DemoProfileStore.getProfile; the phone and checkbox are not stored.
            val profile = DemoProfileStore.getProfile()
            profile.firstName = nameEdit.text.toString()
            profile.lastName = lastNameEdit.text.toString()
            profile.birthDate = birthView.text.toString()
            profile.email = emailEdit.text.toString()
            profile.address = addressEdit.text.toString()
            showUpdatedDialog()
        }
    }

    /**
     * OK opens MainActivity and finishes this activity; the dialog has no other button.
     */
    private fun showUpdatedDialog() {
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setMessage(R.string.profile_data_updated)
        alertDialog.setPositiveButton(
            R.string.ok
        ) { _, _ ->
            run {
                Navigator.from(this).start(MainActivity::class.java)
                finish()
            }
        }
        alertDialog.create().show()
    }


    /**
     * Seeds the picker from the shown text. Empty or unparseable text falls back to today with the
     * year reduced by 18, the same cap formatBirthday applies.
     */
    private fun showBirthPicker(birthday: String) {
        val calendar = Calendar.getInstance()
        var hasBirthday = false
        if (!TextUtils.isEmpty(birthday)) {
            try {
                calendar.time = SignUpActivity.dateFormat.parse(birthday)!!
                hasBirthday = true
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        if (!hasBirthday) {
            calendar[Calendar.YEAR] = calendar[Calendar.YEAR] - 18
        }
        DatePickerDialog(
            this, birthDateSetListener,
            calendar[Calendar.YEAR], calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]
        ).show()
    }

    /**
     * Called from each watched text change, the checkbox and setBirthText.
     */
    private fun updateDoneButton() {
        if (isProfileChanged() && isFormValid()) {
            doneButton.visibility = View.VISIBLE
        } else {
            doneButton.visibility = View.GONE
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        //do nothing
    }

    /**
     * Runs on every keystroke and on each setText, including those in bindCustomer and the demo
     * branch of loadProfile.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        updateDoneButton()
    }

    override fun afterTextChanged(s: Editable) {
        //do nothing
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        updateDoneButton()
    }
}
