/*
 * Covers the home screen, the profile editor and the FAQ screen. Tests start activities through
 * driver, act on views, then check screen text, shown dialogs, and the customer kept by
 * MindboxService. Most begin with signedInRated, which marks every check rated so the last-check
 * feedback screen does not open over home. Load failures come from adding method names to
 * MindboxService.unreachable or from seeding the data manager's caches. Those steps come before
 * driver.start so the activity sees them when it loads.
 */
package com.cyrafen.rusap

import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStub
import com.cyrafen.MyApplication
import com.cyrafen.rusap.ui.activities.FeedbackOfPurchasesActivity
import com.cyrafen.rusap.ui.activities.InfoActivity
import com.cyrafen.rusap.ui.activities.MainActivity
import com.cyrafen.rusap.ui.activities.ProfileActivity
import com.cyrafen.rusap.ui.activities.SignInActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import mindbox.MindboxService
import java.util.Calendar

class HomeProfileTest : AppTest() {
    /**
     * Resolves string resources through the application, so assertions follow the app's own
     * wording rather than literals.
     */
    private fun s(id: Int) = RuntimeEnvironment.getApplication().getString(id)
    /**
     * Null when the view is missing or is not a TextView, so until-conditions stay false while a
     * screen loads.
     */
    private fun text(name: String) = (driver.find(name) as? TextView)?.text?.toString()
    /**
     * endsWith matches "name: text" entries by their text part, whatever the view name.
     */
    private fun shows(t: String) = driver.texts().any { it.endsWith(t) }
    /**
     * The class's simple name is the assertion message, which tells which screen was not reached.
     */
    private fun reach(cls: Class<*>) = assertTrue(cls.simpleName, driver.until { cls.isInstance(driver.activity) })
    /**
     * Done is judged by whether the button can be found, not by isEnabled.
     */
    private val done get() = driver.find("doneBtn") != null

    /** The known customer signed in, with the last check already rated (no FeedBack2 over the screen). */
    private fun signedInRated() {
        signedIn()
        // Setting rating 5 on every check stops FeedBack2 from opening on home; FeedbackTest shows
        // that an unrated check opens it.
        BackendStub.state().getAsJsonObject("customers").getAsJsonObject(KNOWN_PHONE)
            .getAsJsonArray("checks").forEach { it.asJsonObject.addProperty("rating", 5) }
    }

    private fun openProfile() {
        signedInRated()
        driver.start(ProfileActivity::class.java)
        // Waits until the loaded name is on screen, since Done is judged against the loaded
        // values.
        assertTrue(driver.until { text("name_edit") == "Анна" })
    }

    /** Home shows the card, the badge of unseen coupons and the hot news; a card and a promotion open their details. */
    @Test
    fun homeShowsCardsCouponsAndHotNews() {
        signedInRated()
        // "croissant" is marked as seen. Of the two coupons, only the other is unseen, so the
        // badge reads +1.
        MyApplication.preferences.edit().putStringSet("pref_tickets", setOf("croissant")).apply()
        driver.start(MainActivity::class.java)
        assertTrue(driver.until { text("card_number") == "2000000000017" })
        assertEquals("1250 баллов", text("card_balance"))
        assertTrue(driver.until { text("main_coupons_count") == "+1" })
        assertTrue(driver.until { text("hot_news_name") == "Шестой кофе в подарок" })
        assertEquals(3, (driver.find("main_hot_news") as RecyclerView).adapter!!.itemCount)
        driver.click("card_item")
        assertEquals("2000000000017", text("details_number"))
        assertEquals("Едок", text("details_tier"))
        driver.back()
        driver.click("hot_news_item")
        assertEquals("QR-код: COFFEE6-QR", text("hot_news_detail_code"))
        assertEquals("Покупок до подарка: 4 из 6", text("hot_news_detail_progress_text"))
        driver.back()
        // Raising the counter to 5 must show up after home reloads, changing the progress from 4
        // of 6 to 5 of 6.
        MindboxService.customer(KNOWN_PHONE)!!.progress["ShestojKofeVPodarokAccount"] = 5.0
        driver.click("main_faq_button")
        driver.click("back")
        // Gives the reload after returning from the FAQ time to finish before the promotion is
        // opened again.
        driver.settle(3000)
        driver.click("hot_news_item")
        assertEquals("Покупок до подарка: 5 из 6", text("hot_news_detail_progress_text"))
    }

    /** Promotions or coupons that can't be loaded leave no progress over home. */
    @Test
    fun homeLoadFailuresHideProgress() {
        signedInRated()
        // All three calls fail, so home has only what the data manager already caches.
        MindboxService.unreachable += listOf("Client.GetCardAndBalanceInfo", "Client.GetAvailablePromo", "Client.GetAvailableSpecialOffers")
        // The first pass caches an empty coupon list. The second resets coupons to null and caches
        // empty hot news instead, so each load fails with a different cache state.
        for (cached in listOf({ MyApplication.dataManager.setTickets(emptyList()) }, { MyApplication.dataManager.setHotNews(emptyList()) })) {
            MyApplication.dataManager.setTickets(null)
            cached()
            driver.start(MainActivity::class.java)
            driver.settle(3000)
            // No ProgressDialog may still be showing once the failed loads settle.
            assertFalse(ShadowDialog.getShownDialogs().any { it is ProgressDialog && it.isShowing })
        }
    }

    /** The evaluation entry shows its dialog once, then opens the purchases screen. */
    @Test
    fun evaluationEntryShowsDialogOnce() {
        signedInRated()
        driver.start(MainActivity::class.java)
        driver.click("evaluation_of_purchases")
        // The first tap shows the dialog and Back dismisses it. The second tap goes straight to
        // the purchases screen.
        assertTrue(shows(s(R.string.feedback_dialog_title)))
        driver.back()
        driver.click("evaluation_of_purchases")
        reach(FeedbackOfPurchasesActivity::class.java)
    }

    /** Jobs 3 and 7: skip opens home without a card: add-card shown, coupons hidden, profile asks to sign in. */
    @Test
    fun skipModeHomeAsksToSignIn() {
        driver.start(SignInActivity::class.java)
        driver.click("skip")
        reach(MainActivity::class.java)
        // Without a card, the add-card layout is present and the coupons layout cannot be found.
        assertTrue(driver.find("main_add_card_layout") != null)
        assertNull(driver.find("main_coupons_layout"))
        driver.click("main_profile_button")
        reach(SignInActivity::class.java)
    }

    /** Profile loads the customer, a change shows Done, save edits the Mindbox customer; logout returns to sign-in. */
    @Test
    fun profileSavesAndLogsOut() {
        openProfile()
        // Nothing has changed yet, so Done is absent.
        assertFalse(done)
        driver.type("name_edit", "Мария")
        driver.click("doneBtn")
        assertTrue(driver.until { shows(s(R.string.profile_data_updated)) })
        // Saving writes the new first name to the customer MindboxService keeps for the known
        // phone.
        assertEquals("Мария", MindboxService.customer(KNOWN_PHONE)!!.firstName)
        driver.click(s(R.string.ok))
        reach(MainActivity::class.java)
        driver.click("main_profile_button")
        reach(ProfileActivity::class.java)
        driver.click("exit")
        driver.click(s(R.string.yes))
        reach(SignInActivity::class.java)
        // Logout clears both the session name and the authorized state.
        assertNull(MyApplication.sessionName)
        assertFalse(MyApplication.dataManager.isAuthorized())
    }

    /** Done only for a real, valid change (case-only edits and an empty name don't count); birth capped at 18 years ago. */
    @Test
    fun profileDoneFollowsChanges() {
        openProfile()
        // A case-only edit of the loaded name does not count as a change.
        driver.type("name_edit", "АННА")
        assertFalse(done)
        // An empty name is not a valid change either.
        driver.type("name_edit", "")
        assertFalse(done)
        driver.type("name_edit", "Анна")
        driver.click("sms_receive_chb")
        assertTrue(done)
        // Unticking the box restores the loaded value, so Done goes away again.
        driver.click("sms_receive_chb")
        assertFalse(done)
        driver.type("address_edit", "ул. Мира, 1")
        assertTrue(done)
        // This address is expected to equal the loaded one, since typing it back removes Done.
        driver.type("address_edit", "ул. Ленина, 5")
        assertFalse(done)
        val year = Calendar.getInstance()[Calendar.YEAR]
        driver.click("birth_text")
        (driver.dialog() as DatePickerDialog).apply { updateDate(year, 0, 5); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        // Runs pending main-looper work so the picker's result reaches birth_text before it is
        // read.
        driver.settle(0)
        assertEquals("05.01.${year - 18}", text("birth_text"))
        assertTrue(done)
    }

    /** A profile that can't be loaded is reported, and typing in the empty form keeps the screen. */
    @Test
    fun profileLoadFailureShown() {
        signedInRated()
        MindboxService.unreachable += "Mobile.GetCustomerInfo"
        driver.start(ProfileActivity::class.java)
        assertTrue(driver.until { driver.texts().any { "Нет соединения с сервером" in it } })
        driver.back()
        // The form never loaded, so typing into it does not bring up Done.
        driver.type("email_edit", "anna@mail.ru")
        assertFalse(done)
    }

    /** Six questions whose answers expand and collapse on tap; the call button dials; back closes. */
    @Test
    fun faqExpandsAndCallDials() {
        val info = driver.start(InfoActivity::class.java)
        // Six question rows, each of which expands to show its answer.
        assertEquals(6, (driver.find("listView") as RecyclerView).adapter!!.itemCount)
        val answer = s(R.string.info_faq_answer_0)
        assertFalse(shows(answer))
        driver.click(s(R.string.info_faq_question_0))
        assertTrue(driver.until { shows(answer) })
        driver.click(s(R.string.info_faq_question_0))
        assertTrue(driver.until { !shows(answer) })
        driver.find("fab")!!.performClick()
        // nextStartedActivity returns the intent the fab started, which must dial the hotline
        // number.
        val dial = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:88000000000", dial.dataString)
        driver.click("back")
        // The toolbar's back finishes InfoActivity rather than navigating elsewhere.
        assertTrue(info.isFinishing)
    }
}
