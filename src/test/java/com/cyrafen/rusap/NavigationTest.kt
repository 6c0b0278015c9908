/*
 * Checks movement between screens: the bottom menu, skipping sign-in and the prompt that follows,
 * a transfer link given to StartActivity, keyboard submit on sign-in, and a sign-up prefilled by
 * VKSdk. It also checks the Google Maps route opened on the first location fix and the drawable
 * sizing of the Extend* widgets. Tests drive activities through driver and inspect started intents
 * through Robolectric shadows. Location fixes go through the shadow LocationManager, and the main
 * looper is idled so each fix is delivered before the next check.
 */
package com.cyrafen.rusap

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import by.renvivia.widgets.ExtendCheckBox
import by.renvivia.widgets.ExtendEditText
import by.renvivia.widgets.ExtendTextView
import com.cyrafen.MyApplication
import com.cyrafen.rusap.ui.activities.*
import com.yandex.mapkit.mapview.MapView
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import mindbox.MindboxService
import java.text.SimpleDateFormat
import java.util.Date

class NavigationTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * True only while a dialog is open and the sign-in title appears somewhere among the screen
     * texts joined together.
     */
    private fun prompt() = driver.dialog() != null && app.getString(R.string.need_authorize_title) in driver.texts().joinToString()

    /** Each bottom-menu section opens its screen for a signed-in user. */
    @Test
    fun menuOpensEachSection() {
        signedIn()
        driver.start(MainActivity::class.java)
        // Home sits in the middle of the list, so later sections are opened from other sections'
        // screens, not only from home.
        for ((item, screen) in listOf(
            "news" to PromosActivity::class.java, "addresses" to MapActivity::class.java,
            "home" to MainActivity::class.java, "transfers" to TransfersActivity::class.java,
            "history" to TransfersHistory::class.java
        )) {
            driver.click("menu_item_$item")
            assertTrue(item, driver.until { screen.isInstance(driver.activity) })
        }
    }

    /** Skipping sign-in opens home as a new task; transfers and history then ask to sign in, whose button opens SignInActivity. */
    @Test
    fun skipOpensHomeAndGatesTransfers() {
        val signIn = driver.start(SignInActivity::class.java)
        driver.click("skip")
        val main = driver.activity as MainActivity
        // Only these three bits are compared, so other flags the intent carries do not matter.
        val flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        assertEquals(flags, main.intent.flags and flags)
        // Home carries skip_flag, and SignInActivity is already destroyed, so Back cannot return
        // to it.
        assertTrue(main.intent.getBooleanExtra("skip_flag", false) && signIn.isDestroyed)
        driver.click("menu_item_transfers")
        // The prompt opens over home without changing activity.
        assertTrue(prompt() && driver.activity === main)
        driver.back()
        driver.click("menu_item_news")
        // News stays open to a user who skipped sign-in, with no prompt.
        assertTrue(driver.activity is PromosActivity && driver.dialog() == null)
        driver.click("menu_item_history")
        assertTrue(prompt())
        driver.click(app.getString(R.string.need_sign_in_ok))
        assertTrue(driver.activity is SignInActivity)
    }

    /** A "transfer" link at start reaches home's extras and opens transfers prefilled with number and sum. */
    @Test
    fun transferLinkAtStartOpensTransfers() {
        signedIn()
        // StartActivity is expected to pass the action and extras through home on to
        // TransfersActivity.
        driver.start(StartActivity::class.java, Intent().putExtra("action", "transfer")
            .putExtra("number", "9007654321").putExtra("sum", "15"))
        assertTrue(driver.until { driver.activity is TransfersActivity && driver.find("transfer_phone") != null })
        // The number is shown exactly as given: 10 digits with no country code added.
        assertEquals("9007654321", (driver.find("transfer_phone") as EditText).text.toString())
        assertEquals("15", (driver.find("transfer_sum") as EditText).text.toString())
    }

    /** Done on the keyboard submits a full 10-digit number and opens the SMS code screen. */
    @Test
    fun signInDoneSubmits() {
        driver.start(SignInActivity::class.java)
        driver.type("phoneInput", "9001234567")
        (driver.find("phoneInput") as EditText).onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertTrue(driver.until { driver.activity is SMSVerifyActivity })
    }

    /** Sign-up registers the birth date a VK sign-in filled, not today's. */
    @Test
    fun signUpSendsPrefilledBirthDate() {
        val phone = "79005550011"
        // Sign-up registers under the session name, so MindboxService.customer(phone) finds the
        // new customer.
        MyApplication.sessionName = phone
        com.vk.sdk.VKSdk.signInUser("Ivan", "Petrov", bdate = "31.07.1990")
        try {
            driver.start(SignUpActivity::class.java, Intent().putExtra("region_code", "62"))
            driver.click("vk")
            // Waits until the VK tap has filled the birth date before moving forward.
            assertTrue(driver.until { (driver.find("birth_text") as TextView).text.isNotEmpty() })
            driver.click("forward")
            assertTrue(driver.until { MindboxService.customer(phone)?.birthDate != null })
            // birthDate is read as epoch milliseconds and formatted back in the default time zone.
            assertEquals("31.07.1990", SimpleDateFormat("dd.MM.yyyy").format(Date(MindboxService.customer(phone)!!.birthDate!!)))
        } finally {
            // Reset in finally so the signed-in VK user does not carry over into other tests.
            com.vk.sdk.VKSdk.reset()
        }
    }

    /** A Google Maps route waiting for a fix opens once; the next fix draws the position instead. */
    @Test
    fun googleRouteOpensOnce() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        // No location is seeded, so the route from the sheet waits for the first fix.
        val map = driver.start(MapActivity::class.java).findViewById<MapView>(R.id.mapView)
        assertTrue(driver.until { map.placemarkViews().isNotEmpty() })
        map.placemarkViews()[0].performClick()
        driver.click("get_directions")
        // Pin count before any fix, used to spot the position pin the second fix adds.
        val pins = map.placemarkViews().size
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        // Posts a GPS fix with elapsedRealtimeNanos set to match time (ms × 1,000,000), idles the
        // main looper so the fix is handled, and returns the next started intent or null.
        fun fix(lat: Double, time: Long): Intent? {
            locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = lat; longitude = 39.2; this.time = time; elapsedRealtimeNanos = time * 1000000
            })
            shadowOf(Looper.getMainLooper()).idle()
            return shadowOf(app).nextStartedActivity
        }
        assertTrue(fix(51.6, 10000)!!.dataString!!.startsWith("http://maps.google.com"))
        // The second fix opens nothing and instead adds one pin for the position.
        assertNull(fix(51.7, 20000))
        assertEquals(pins + 1, map.placemarkViews().size)
    }

    /** The Extend* widgets size compound drawables width by height as their attributes say. */
    @Test
    fun extendWidgetsKeepWidthAndHeight() {
        // A plain activity set up to supply a themed context for the widgets.
        val ctx = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // Width 30px and height 10px, so each widget must give its drawable bounds of exactly 30
        // by 10.
        fun attrs(w: Int, h: Int) = Robolectric.buildAttributeSet().addAttribute(w, "30px").addAttribute(h, "10px").build()
        for (view in listOf(
            ExtendTextView(ctx, attrs(R.attr.etv_midb_width, R.attr.etv_midb_height)),
            ExtendEditText(ctx, attrs(R.attr.eet_midb_width, R.attr.eet_midb_height)),
            ExtendCheckBox(ctx, attrs(R.attr.cbc_midb_width, R.attr.cbc_midb_height))
        )) {
            // A ColorDrawable has no intrinsic size, so bounds of 30 by 10 can only come from the
            // widget's attributes.
            view.setCompoundDrawablesWithIntrinsicBounds(ColorDrawable(), null, null, null)
            val b = view.compoundDrawables[0].bounds
            assertEquals(view.javaClass.simpleName, 30 to 10, b.width() to b.height())
        }
    }
}
