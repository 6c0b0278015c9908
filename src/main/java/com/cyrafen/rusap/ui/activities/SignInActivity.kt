/*
 * Runs the sign-in screen, where the user types a phone number and may add a friend code and a
 * region before moving on to SMS verification. The activity watches its own phone field. It
 * inserts spaces while digits are typed and enables the forward button once ten digits are
 * present. Submitting adds a "7" prefix, loads a backend value, then runs two chained Mindbox
 * operations; success opens SMS verification and saves preferences, and failure shows the error.
 * Location updates are reverse-geocoded into a region name for the region field until the user
 * opens the region picker. The permission results and onDestroy finish off the location flow.
 */
package com.cyrafen.rusap.ui.activities

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.location.Geocoder
import android.os.Bundle
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import cloud.mindbox.mobile_sdk.models.operation.request.CustomerRequest
import cloud.mindbox.mobile_sdk.models.operation.request.OperationBodyRequest
import com.google.android.gms.location.LocationRequest
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyrafen.MyApplication
import com.cyrafen.rusap.R
import com.cyrafen.rusap.api.models.Region
import com.cyrafen.rusap.api.models.getCountryList
import data.AppStore
import location.LocationCallbackAdapter
import location.LocationHelper
import callbacks.ResultCallback
import kotlinx.coroutines.launch
import navigation.Navigator
import cloud.mindbox.mobile_sdk.Mindbox
import dialogs.RegionBottomSheet
import utils.CustomerIds
import location.PermissionHelper
import utils.showDialog

/**
 * The class is its own TextWatcher for phoneEdit, so the three overrides below form the phone
 * formatting and button-enabling logic.
 */
@SuppressLint("SetTextI18n")
class SignInActivity : BaseActivity(), TextWatcher {

    private lateinit var phoneEdit: EditText
    private lateinit var forwardButton: View
    private lateinit var nextButton: View
    private lateinit var skipButton: View
    private lateinit var friendEdit: EditText
    private lateinit var appRepository: AppStore
    private lateinit var regionsBottomSheet: BottomSheetDialogFragment
    private lateinit var geocoder: Geocoder
    private lateinit var regionInput: EditText
    /**
     * Set once the region sheet is opened and never reset here, so after that, location results no
     * longer overwrite what the user picked.
     */
    private var isRegionPickerOpened = false
    private var needUpdate = false
    /**
     * Null until a region is chosen in the sheet; then the saved "region" preference is null and
     * region_code is sent as "".
     */
    private var selectedRegion: Region? = null
    /** The location updates' callback, removed when the screen is destroyed. */
    private var locationCallback: LocationCallbackAdapter? = null

    /**
     * Must run after setContentView. setupListeners needs the buttons and phoneEdit assigned above
     * it, and regionInput gets its click listener later in onCreate.
     */
    private fun initViews() {
        forwardButton = findViewById(R.id.forward)
        nextButton = findViewById(R.id.next)
        friendEdit = findViewById(R.id.code)
        skipButton = findViewById(R.id.skip)
        phoneEdit = findViewById(R.id.phoneInput)
        // The forward button starts disabled; onTextChanged enables it only at ten digits.
        setViewEnabled(forwardButton, false)
        setupListeners();
        phoneEdit.addTextChangedListener(this)
        regionInput = findViewById(R.id.regionInput)
    }

    private fun savePreferences() {
        // Clears the flag the skip button sets, since the user has now gone through sign-in.
        MyApplication.preferences.edit().putBoolean("skip_flag", false).apply()

        MyApplication.preferences.edit().putString("region", selectedRegion?.regionName).apply()
        MyApplication.preferences.edit().putString("friend", friendEdit.text.toString()).apply()
    }


    /**
     * For input "900 123 45 67", spaces are stripped and "7" prefixed, giving "79001234567". That
     * is 11 characters, so the check passes.
     */
    private fun submitPhone() {
        var phone = phoneEdit.text.toString()
        phoneNumber = "7" + phone.replace(" ".toRegex(), "")
        // The backend key asked for below belongs to this phone.
        MyApplication.sessionName = phoneNumber
        val check = isValidPhone(phoneNumber)


        // This runs and marks the app started whether or not the number is valid; a null result is
        // stored as an empty string.
        MyApplication.dataManager.loadValue(object : ResultCallback<String> {
            override fun onSuccess(result: String?) {
                setValue(result ?: "")
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
            }
        })
        MyApplication.dataManager.setStarted(true);

        // An invalid number stops here with no message shown.
        if (check) {
            // This exact number bypasses both Mindbox operations and goes straight to verification
            // as an already registered user.
            if (phoneNumber == "75555555555") {
                openSmsVerification(false)
                return
            }
            showProgress(getString(R.string.please_wait))
            // The forward button stays disabled until one of the callbacks below re-enables it, so
            // it cannot start a second request meanwhile.
            setViewEnabled(forwardButton, false)

            lifecycleScope.launch {
                // The customer request waits for the value that fetchValue loads.
                fetchValue()
                val customerId = CustomerIds
                        .create(phoneNumber, getValue())

                Mindbox.executeSyncOperation(
                        applicationContext,
                        "Mobile.GetCustomerInfo",
                        OperationBodyRequest(null, null, null, null, CustomerRequest(customerId)),
                        { customerResponse ->
                            val customer = customerResponse.customer
                            // A customer with no first name counts as unregistered, and this
                            // decides which phone-check operation runs.
                            var operation = if (customer?.firstName == null) "Mobile.UnregisteredClient.CheckMobilePhone" else "Mobile.CheckMobilephone"

                            Mindbox.executeSyncOperation(
                                    applicationContext,
                                    operation,
                                    OperationBodyRequest(null, null, null, null,
                                            CustomerRequest(null, null, null, null, null, null, null, null, phoneNumber)),
                                    {
                                        hideProgress()
                                        setViewEnabled(forwardButton, true)
                                        // Uses the same first-name test as the operation choice,
                                        // so unregistered customers are sent on to registration.
                                        openSmsVerification(customerResponse.customer?.firstName == null)

                                        // Preferences are written only on this success path, after
                                        // verification has been started.
                                        savePreferences()
                                    }) { error ->
                                hideProgress()
                                setViewEnabled(forwardButton, true)
                                // Both failure paths hide progress, re-enable the button and show
                                // the error serialized as JSON.
                                showError(error.toJson())
                            }
                        },
                        { error ->
                            hideProgress()
                            setViewEnabled(forwardButton, true)
                            showError(error.toJson())
                        }
                )
            }
        }
    }

    private fun hideKeyboard(view: View) {
        val inputMethodManager =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Holds the prefixed, space-free number from the last submit; openSmsVerification reads it.
     */
    private var phoneNumber = ""

    /**
     * Checks only the length after removing spaces; digits are not checked.
     */
    private fun isValidPhone(num: String): Boolean {
        val rawPhone = num.replace(" ".toRegex(), "")
        return rawPhone.length == 11
    }

    private fun setupListeners() {
        nextButton.setOnClickListener { submitPhone() }
        forwardButton.setOnClickListener { submitPhone() }
        // Returns true only when Done submits a valid number; otherwise the keyboard's default
        // action runs.
        phoneEdit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Checks the typed text with the "7" prefix, as submitPhone does, against the
                // 11-character rule.
                if (isValidPhone("7" + phoneEdit.text.toString())) {
                    submitPhone()
                    return@setOnEditorActionListener true
                }
            }
            false
        }
        phoneEdit.setOnFocusChangeListener { view, hasFocus ->
            if (!hasFocus) {
                hideKeyboard(view)
            }
        }

        friendEdit.setOnFocusChangeListener { view, hasFocus ->
            if (!hasFocus) {
                hideKeyboard(view)
            }
        }

        // Navigates first, then records the skip and marks the app started.
        skipButton.setOnClickListener {
            goToMain()
            MyApplication.preferences.edit().putBoolean("skip_flag", true).apply()
            MyApplication.dataManager.setStarted(true);
        }
    }

    /**
     * An empty friend code is passed as null, and a missing region as an empty region_code.
     */
    private fun openSmsVerification(isNeedRegistration: Boolean) {
        MyApplication.sessionName = phoneNumber
        val code = selectedRegion?.code ?: ""
        Navigator.from(this)
                .putBoolean("is_need_registration", isNeedRegistration)
                .putString("region_code", code)
                .putString("friend_code", friendEdit.text.toString().ifEmpty { null })
                .start(SMSVerifyActivity::class.java)
    }

    private fun showRegionName(name: String) {
        regionInput.setText(name)
        regionsBottomSheet.dismiss()
    }

    private var isInserting = false
    private var changeStart = 0

    /**
     * Without fine-location permission this only asks for it; onRequestPermissionsResult calls
     * back here once it is granted.
     */
    private fun requestLocation() {
        val fusedLocationClient = LocationHelper.client(this)
        val locationRequest: LocationRequest = LocationHelper.request()

        if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                )
                != PackageManager.PERMISSION_GRANTED
        ) {
            PermissionHelper.requestPermission(
                    this,
                    LOCATION_PERMISSION_REQUEST_CODE
            )
        } else {
            // The callback is posted to this thread's looper, so it runs after onCreate returns,
            // when geocoder and regionInput are assigned.
            fusedLocationClient.requestLocationUpdates(
                    locationRequest,
                    LocationCallbackAdapter {
                        // A missing location falls back to coordinates 0.0, 0.0.
                        val lat: Double = it.lastLocation?.latitude ?: 0.0
                        val lng: Double = it.lastLocation?.longitude ?: 0.0

                        try {
                            // Prefer the admin area, fall back to the sub-admin area
                            val region =
                                    if (geocoder.getFromLocation(lat, lng, 1)?.get(0)?.adminArea.isNullOrEmpty()) {
                                        // An empty or missing sub-admin area leaves region as "",
                                        // which matches no branch below.
                                        if (geocoder.getFromLocation(lat, lng, 1)?.get(0)?.subAdminArea.isNullOrEmpty()) {
                                            ""
                                        } else {
                                            geocoder.getFromLocation(lat, lng, 1)?.get(0)?.subAdminArea.toString()
                                        }
                                    } else {
                                        geocoder.getFromLocation(lat, lng, 1)?.get(0)?.adminArea.toString()
                                    }

                            if (!isRegionPickerOpened) {
                                // Only these six places, in Latin or Cyrillic spelling, fill the
                                // field with their Cyrillic names; any other region leaves it
                                // unchanged.
                                when (region) {
                                    "Moskva", "Москва" -> regionInput.setText("Москва")
                                    "Voronezh", "Воронеж" -> regionInput.setText("Воронеж")
                                    "Moskovskaya oblast'", "Московская область" -> regionInput.setText("Московская область")
                                    "Voronezhskaya oblast'", "Воронежская область" -> regionInput.setText("Воронежская область")
                                    "Lipetskaya oblast'", "Липецкая область" -> regionInput.setText("Липецкая область")
                                    "Lipetsk", "Липецк" -> regionInput.setText("Липецк")
                                }
                            }
                        } catch (e: Throwable) {
                            // Geocoder failures and an empty result list, where get(0) throws, end
                            // up here and are only logged.
                            e.printStackTrace()
                        }
                    }.also { locationCallback = it },
                    Looper.myLooper()
            )
        }
    }

    /**
     * Adds a space after the 3rd, 7th and 10th character while typing, e.g. "900" becomes "900 ",
     * then "900 123" becomes "900 123 ". The inner setText replaces non-empty text, so
     * beforeTextChanged sees count > 0 and this does not fire again.
     */
    override fun afterTextChanged(s: Editable) {
        if (isInserting && (s.length == 3 || s.length == 7 || s.length == 10)) {
            phoneEdit.setText(String.format("%s ", phoneEdit.text.toString()))
            phoneEdit.setSelection(phoneEdit.text.length)
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // A deletion has count > 0, so backspacing over a space never re-adds one.
        isInserting = count == 0
        changeStart = start
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // Called before the views exist; only the permission request or the posted callback can
        // follow from it.
        requestLocation();

        val bundle = Navigator.extras(this)

        if (bundle != null) {
            needUpdate = bundle.getBoolean("needUpdate", false)
        }

        // Set when the caller passed needUpdate, and shows a dialog that cannot be dismissed by
        // tapping outside.
        if (needUpdate) {
            val title = getString(R.string.title_warning)
            val message = getString(R.string.failed_to_login)

            showDialog(
                    title,
                    message,
                    buttonTextId = R.string.button_ok,
                    cancelable = false,
                    cancelOnTouchOutside = false
            )
        }

        appRepository = MyApplication.dataManager
        initViews();

        geocoder = Geocoder(this)

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.RECEIVE_SMS), smsPermissionRequestCode)
        }

        // The chosen region sets the field's left padding and its name, dismisses the sheet and
        // becomes selectedRegion.
        regionsBottomSheet = RegionBottomSheet(getCountryList()) {
            regionInput.setPadding(it.padding, 0, 0, 0)

            showRegionName(it.regionName)
            selectedRegion = it
        }

        regionInput.setOnClickListener {
            isRegionPickerOpened = true
            regionsBottomSheet.show(supportFragmentManager, "")
        }
    }

    private val smsPermissionRequestCode = 2005

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Exactly ten digits are needed; submitPhone's "7" prefix then makes the 11 that
        // isValidPhone expects.
        setViewEnabled(forwardButton, s.toString().replace(" ".toRegex(), "").length == 10)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the phone-state and location codes have branches here.
        when (requestCode) {
            REQUEST_READ_PHONE_STATE -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    PermissionHelper.showPermissionDenied(this)
                }
            }
            LOCATION_PERMISSION_REQUEST_CODE -> {
                if (grantResults.isNotEmpty()
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    // Retrying after the grant now takes the branch that registers for updates.
                    requestLocation()
                } else {
                    Toast.makeText(
                            this,
                            getString(R.string.location_permission_not_granted),
                            Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    override fun onDestroy() {
        // phoneEdit is lateinit, so if onCreate failed before initViews, this access throws and is
        // only logged.
        try {
            phoneEdit.removeTextChangedListener(this)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // Stops updates so the callback cannot write to views after the activity is destroyed.
        locationCallback?.let { LocationHelper.client(this).removeLocationUpdates(it) }
        super.onDestroy()
    }

    companion object {
        /**
         * Request codes, matched in onRequestPermissionsResult.
         */
        private const val LOCATION_PERMISSION_REQUEST_CODE = 999
        private const val REQUEST_READ_PHONE_STATE = 111
    }
}
