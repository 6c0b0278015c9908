/*
 * End-to-end Robolectric tests of the start, guide, sign-in, SMS-code and sign-up screens, run
 * through AppTest's driver. The tests share MyApplication.preferences, the backend's seeded state
 * and the Mindbox recorders of operations, SMS codes and customers. Views are found by id name,
 * and screen changes are awaited by polling the current activity. Failures are produced by adding
 * an operation name to MindboxService.unreachable, and the set is cleared before the retry. The
 * tests read the outcome from the operations list, the saved session phone and the stored customer
 * fields.
 */
package com.cyrafen.rusap

import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import backend.BackendStub
import com.cyrafen.MyApplication
import com.cyrafen.rusap.ui.activities.GuideActivity
import com.cyrafen.rusap.ui.activities.MainActivity
import com.cyrafen.rusap.ui.activities.Privacy
import com.cyrafen.rusap.ui.activities.ProfileActivity
import com.cyrafen.rusap.ui.activities.SMSVerifyActivity
import com.cyrafen.rusap.ui.activities.SignInActivity
import com.cyrafen.rusap.ui.activities.SignUpActivity
import com.cyrafen.rusap.ui.activities.StartActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import mindbox.MindboxService
import java.time.Duration
import java.util.Calendar

class StartAndSignInTest : AppTest() {
    /**
     * Read again on every access, never cached.
     */
    private val prefs get() = MyApplication.preferences
    private fun s(id: Int) = RuntimeEnvironment.getApplication().getString(id)
    private fun text(name: String) = (driver.find(name) as TextView).text.toString()
    /**
     * A text counts if it ends with t, so a visible text that carries a prefix still matches.
     */
    private fun shows(t: String) = driver.texts().any { it.endsWith(t) }
    /**
     * The expected screen's simple name is the assertion message, so a failed wait names the
     * screen it was waiting for.
     */
    private fun reach(cls: Class<*>) = assertTrue(cls.simpleName, driver.until { cls.isInstance(driver.activity) })
    /**
     * One character per append, settling after each, so the field's formatting runs per keystroke
     * as it would when typing. For example, 9161112233 becomes "916 111 22 33".
     */
    private fun typePhone(digits: String) = digits.forEach { (driver.find("phoneInput") as EditText).append("$it"); driver.settle(0) }
    private val forwardOn get() = driver.find("forward")!!.isEnabled
    /**
     * A server failure is recognised by this message text appearing anywhere on screen.
     */
    private fun offline() = driver.texts().any { "Нет соединения с сервером" in it }

    /**
     * Opens the birth date dialog, sets 5 January of the given year (month 0 is January in
     * DatePicker) and presses OK. It then settles so the field shows the chosen date.
     */
    private fun pickBirth(year: Int) {
        driver.click("birth_text")
        (driver.dialog() as DatePickerDialog).apply { updateDate(year, 0, 5); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        driver.settle(0)
    }

    /** A first start opens the guide. */
    @Test
    fun firstStartOpensGuide() {
        driver.start(StartActivity::class.java)
        reach(GuideActivity::class.java)
        assertTrue(shows(s(R.string.keep_balls)))
    }

    /** Start routes: guide seen but no session → guide; a phone without key → sign-in with the update warning; a session → home. */
    @Test
    fun startRoutesBySessionAndVersion() {
        // The guide is marked as seen, but no session exists yet, so start still lands on the
        // guide.
        prefs.edit().putBoolean("guide_look_at", true).apply()
        driver.start(StartActivity::class.java)
        reach(GuideActivity::class.java)
        // A saved phone with no backend key, combined with a raised minVersion in the backend's
        // state, must route start to sign-in showing the failed_to_login text.
        prefs.edit().putString("", "79160000000").apply()
        BackendStub.state().addProperty("minVersion", 99)
        driver.start(StartActivity::class.java)
        reach(SignInActivity::class.java)
        assertTrue(shows(s(R.string.failed_to_login)))
        signedIn()
        driver.start(StartActivity::class.java)
        reach(MainActivity::class.java)
    }

    /** The last page renames skip to begin; it opens sign-in and marks the guide seen. */
    @Test
    fun guideBeginOpensSignIn() {
        driver.start(GuideActivity::class.java)
        assertEquals(s(R.string.skip), text("skip"))
        (driver.find("guide_viewPager") as ViewPager).currentItem = 1
        driver.settle(0)
        assertEquals(s(R.string.begin), text("skip"))
        driver.click("skip")
        reach(SignInActivity::class.java)
        assertTrue(prefs.getBoolean("guide_look_at", false))
    }

    /** Jobs 3-5: a new number with a region and friend code → SMS code → sign-up → registered with a card → home shows it. */
    @Test
    fun newNumberRegistersAndGoesHome() {
        driver.start(SignInActivity::class.java)
        typePhone("9161112233")
        // Ten digits are grouped as 3-3-2-2.
        assertEquals("916 111 22 33", text("phoneInput"))
        driver.click("regionInput")
        // A region is picked by clicking its visible name in the list that regionInput opens.
        driver.click("Липецк")
        assertEquals("Липецк", text("regionInput"))
        assertEquals(40, driver.find("regionInput")!!.paddingLeft)
        driver.type("code", "FRIEND7")
        driver.click("forward")
        reach(SMSVerifyActivity::class.java)
        // The test types whatever code was sent last, so it never depends on how codes are
        // generated.
        driver.type("codeInput", MindboxService.lastSmsCode!!)
        reach(SignUpActivity::class.java)
        driver.type("name_edit", "Олег")
        pickBirth(1991)
        driver.click("forward")
        reach(MainActivity::class.java)
        val customer = MindboxService.customer("79161112233")!!
        assertEquals("Олег", customer.firstName)
        // The card number is the phone with its leading 7 replaced by 2. BackendStub.signIn builds
        // a new phone's card number in the same form.
        assertEquals("29161112233", customer.cardNumber)
        assertEquals("48", customer.areaId)
        assertEquals("FRIEND7", customer.fields["friendCode"])
        // The full eleven-digit phone is kept in preferences as the session.
        assertEquals("79161112233", prefs.getString("", null))
        // Polled, because the card view may be filled only after MainActivity appears.
        assertTrue(driver.until { driver.find("card_number")?.let { (it as TextView).text == "29161112233" } == true })
        assertEquals("100 баллов", text("card_balance"))
        // The same balance is checked twice: as the formatted label on screen and in the backend's
        // card.
        assertEquals(100, BackendStub.balance("29161112233"))
    }

    /**
     * Jobs 3-4: a known number is checked as registered (a failed check is shown and can be sent again) and the
     * right code opens home with the session saved and the customer authorized in the picked region.
     */
    @Test
    fun knownNumberGoesHome() {
        driver.start(SignInActivity::class.java)
        // The leading country digit is dropped because the field takes ten digits.
        typePhone(KNOWN_PHONE.drop(1))
        driver.click("regionInput")
        driver.click("Рязанская область")
        // With the check unreachable, the screen must show the offline message and stay on
        // sign-in, with forward still enabled so the user can send again. Back dismisses the
        // message.
        MindboxService.unreachable += "Mobile.CheckMobilephone"
        driver.click("forward")
        assertTrue(driver.until { offline() })
        assertTrue(driver.activity is SignInActivity && forwardOn)
        driver.back()
        MindboxService.unreachable.clear()
        driver.click("forward")
        reach(SMSVerifyActivity::class.java)
        // Proves the retry actually ran the registration check.
        assertTrue("Mobile.CheckMobilephone" in MindboxService.operations)
        driver.type("codeInput", MindboxService.lastSmsCode!!)
        reach(MainActivity::class.java)
        assertEquals(KNOWN_PHONE, prefs.getString("", null))
        // The customer's area is updated after home opens, so it is polled.
        assertTrue(driver.until { MindboxService.customer(KNOWN_PHONE)!!.areaId == "621" })
    }

    /** A wrong code shows the service's message and stays on the SMS screen. */
    @Test
    fun wrongCodeShowsServiceMessage() {
        // Setting sessionName directly lets the SMS screen open without going through sign-in.
        MyApplication.sessionName = KNOWN_PHONE
        driver.start(SMSVerifyActivity::class.java)
        driver.type("codeInput", "0000")
        assertTrue(driver.until { shows("Неверный код из SMS") })
        assertTrue(driver.activity is SMSVerifyActivity)
    }

    /** Resend is offered after the 60 s countdown (a failed one is shown and offered again); it sends a new code and counts down again. */
    @Test
    fun resendAfterCountdown() {
        MyApplication.sessionName = KNOWN_PHONE
        driver.start(SMSVerifyActivity::class.java)
        // A click during the countdown must do nothing, so no operation is recorded.
        driver.click("retrieve_send_sms")
        assertTrue(MindboxService.operations.isEmpty())
        // Runs the main looper 61 s ahead, past the 60 s countdown. The timer label then turns
        // into the resend text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals(s(R.string.retrive_send_sms), text("timerView"))
        MindboxService.unreachable += "Mobile.CheckMobilephone"
        driver.click("retrieve_send_sms")
        assertTrue(driver.until { offline() })
        // After the failed send, no progress dialog may stay visible over the message.
        assertFalse(ShadowDialog.getShownDialogs().any { it is ProgressDialog && it.isShowing })
        driver.back()
        MindboxService.unreachable.clear()
        driver.click("retrieve_send_sms")
        assertTrue(driver.until { MindboxService.smsCodes[KNOWN_PHONE] != null })
        // Two sends were clicked, yet only one operation is expected: the unreachable attempt must
        // leave no entry.
        assertEquals(listOf("Mobile.CheckMobilephone"), MindboxService.operations)
        // A successful send restarts the countdown, so the label soon ends in 59 s.
        assertTrue(driver.until { text("timerView").endsWith("59 с") })
    }

    /** The demo number works offline: code 5555 only, mock cards, demo profile. */
    @Test
    fun demoNumberWorksOffline() {
        driver.start(SignInActivity::class.java)
        typePhone("5555555555")
        driver.click("forward")
        reach(SMSVerifyActivity::class.java)
        // Any code other than 5555 shows the wrong-pin message. Back dismisses it before the right
        // code is typed.
        driver.type("codeInput", "1234")
        assertTrue(driver.until { shows("Неверный пин-код") })
        driver.back()
        driver.type("codeInput", "5555")
        reach(MainActivity::class.java)
        assertTrue(driver.until { driver.find("card_number")?.let { (it as TextView).text == "5555000000005555" } == true })
        // The demo path must call no Mindbox operation whose name contains "phone" (case ignored),
        // nor the auth-code check.
        assertTrue(MindboxService.operations.none { it.contains("phone", true) || it == "Client.CheckAuthCode" })
        driver.click("main_profile_button")
        reach(ProfileActivity::class.java)
        assertEquals("Иван", text("name_edit"))
    }

    /** The VK button prefills the form from the signed-in VK user, and its birth date is the one registered. */
    @Test
    fun signUpPrefillsFromVk() {
        // The VK user is held in static SDK state, so the finally block resets it and later tests
        // never see it.
        com.vk.sdk.VKSdk.signInUser("Ivan", "Petrov", "ivan@example.com", "31.07.1990")
        try {
            MyApplication.sessionName = "79161112233"
            driver.start(SignUpActivity::class.java)
            driver.click("vk")
            // The form is filled asynchronously after the VK button is pressed, so the birth field
            // is polled.
            assertTrue(driver.until { text("birth_text") == "31.07.1990" })
            assertEquals(listOf("Ivan", "Petrov", "ivan@example.com"), listOf("name_edit", "last_name", "email_edit").map(::text))
            assertTrue(forwardOn)
            driver.click("forward")
            assertTrue(driver.until { MindboxService.customer("79161112233")?.birthDate != null })
            // Formatting the stored birth date back with SignUpActivity.dateFormat must give the
            // VK string, so the date is registered unchanged.
            assertEquals("31.07.1990", SignUpActivity.dateFormat.format(MindboxService.customer("79161112233")!!.birthDate))
        } finally {
            com.vk.sdk.VKSdk.reset()
        }
    }

    /** The privacy link shows the static text; back returns to sign-up. */
    @Test
    fun privacyShowsTextAndBack() {
        driver.start(SignUpActivity::class.java)
        driver.click("privacy")
        reach(Privacy::class.java)
        assertTrue(shows(s(R.string.privacy_text)))
        // This clicks the screen's own back view, not the system back button.
        driver.click("back")
        reach(SignUpActivity::class.java)
    }

    /** Forward only at 10 digits; a deleted digit is not re-spaced; the keyboard's Done ignores a short number. */
    @Test
    fun phoneFieldGatesForward() {
        driver.start(SignInActivity::class.java)
        val phone = driver.find("phoneInput") as EditText
        typePhone("912345678")
        // Nine digits are grouped as far as they go, and forward stays off until the tenth digit.
        assertEquals("912 345 67 8", phone.text.toString())
        assertFalse(forwardOn)
        typePhone("9")
        assertTrue(forwardOn)
        // Deleting the last character leaves nine digits, so forward turns off again.
        phone.text.delete(phone.length() - 1, phone.length())
        assertFalse(forwardOn)
        // Done with a short number must neither leave the screen nor call any operation, even
        // after 2 s.
        phone.onEditorAction(EditorInfo.IME_ACTION_DONE)
        driver.settle(2000)
        assertTrue(driver.activity is SignInActivity && MindboxService.operations.isEmpty())
    }

    /** Name and birth required, email checked if given, one alphabet per name field, birth capped at 18 years ago. */
    @Test
    fun signUpFormRules() {
        driver.start(SignUpActivity::class.java)
        val year = Calendar.getInstance()[Calendar.YEAR]
        driver.type("name_edit", "Ivan")
        assertFalse(forwardOn)
        driver.click("birth_text")
        // The picker opens on the year 18 years before the current one.
        assertEquals(year - 18, (driver.dialog() as DatePickerDialog).datePicker.year)
        driver.back()
        // Picking a year two years ago is capped. The field shows 5 January, 18 years back: the
        // day and month are kept and only the year is limited.
        pickBirth(year - 2)
        assertEquals("05.01.${year - 18}", text("birth_text"))
        assertTrue(forwardOn)
        // An incomplete email blocks forward; a complete one allows it again.
        driver.type("email_edit", "ivan@")
        assertFalse(forwardOn)
        driver.type("email_edit", "ivan@mail.ru")
        assertTrue(forwardOn)
        (driver.find("name_edit") as EditText).append("Жa1")
        (driver.find("last_name") as EditText).append("Петров")
        (driver.find("last_name") as EditText).append("ov")
        // Appending Cyrillic Ж, Latin a and the digit 1 to the Latin name keeps only a and 1. The
        // Cyrillic last name rejects the Latin "ov".
        assertEquals(listOf("Ivana1", "Петров"), listOf("name_edit", "last_name").map(::text))
        driver.type("name_edit", "")
        // The name is required, so clearing it turns forward off.
        assertFalse(forwardOn)
    }
}
