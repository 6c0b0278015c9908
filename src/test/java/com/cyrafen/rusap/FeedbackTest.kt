/*
 * Runs the rating screens from start to finish: purchases rated from home, feedback sent from a
 * kiosk's map sheet, and feedback on the last check in steps. Each test signs in, starts an
 * activity through driver, and acts on views found by id name or by text. It then reads both the
 * screen and the JSON state that BackendStub holds to confirm what was saved. The private helpers
 * look that state up by the card number and by KNOWN_PHONE. A test that changes the state, such as
 * adding a purchase or a question, does so before the activity starts and loads it.
 */
package com.cyrafen.rusap

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStub
import com.cyrafen.MyApplication
import com.cyrafen.rusap.ui.activities.*
import com.google.gson.JsonParser
import com.yandex.mapkit.mapview.MapView
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class FeedbackTest : AppTest() {
    /**
     * Card whose purchases are read by purchases() and passed as the "card" extra, so the two must
     * name the same card.
     */
    private val card = "2000000000017"
    private fun text(name: String) = (driver.find(name) as TextView).text.toString()
    /**
     * The cast to a nullable RecyclerView gives null while the list is absent, so an
     * until-condition that compares the count with a number stays false instead of throwing during
     * loading.
     */
    private fun count(name: String) = (driver.find(name) as RecyclerView?)?.adapter?.itemCount
    /**
     * Keeps only driver.texts() entries of the form "name: text" for this view name and returns
     * their text parts in screen order.
     */
    private fun shown(name: String) = driver.texts().filter { it.startsWith("$name: ") }.map { it.substringAfter(": ") }
    /**
     * monthsOrderDistanceAndMarks adds to the array this returns and then expects the new purchase
     * among the rows, so writes to it reach what the screen loads.
     */
    private fun purchases() = BackendStub.state().getAsJsonObject("cards").getAsJsonObject(card).getAsJsonArray("purchases")
    /**
     * first{} throws NoSuchElementException when no check has that idChek, which fails the test
     * without an assertion message.
     */
    private fun check(id: String) = BackendStub.state().getAsJsonObject("customers").getAsJsonObject(KNOWN_PHONE)
        .getAsJsonArray("checks").map { it.asJsonObject }.first { it["idChek"].asString == id }

    /** Jobs 17-18: the home's entry lists the purchases; one product rated with an answer is saved and the list shows the rating. */
    @Test
    fun purchaseRated() {
        signedIn()
        // Set before MainActivity starts. With this value, the evaluation tap below must land
        // directly on FeedbackOfPurchasesActivity rather than on a dialog.
        MyApplication.preferences.edit().putBoolean("needOpenDialog", true).apply()
        driver.start(MainActivity::class.java)
        assertTrue(driver.until { driver.find("card_number") != null })
        driver.click("evaluation_of_purchases")
        // The card starts with four purchases. monthsOrderDistanceAndMarks adds a fifth to check
        // the count changes.
        assertTrue(driver.until { driver.activity is FeedbackOfPurchasesActivity && count("rw_detail_list") == 4 })
        // Before any vote, no row shows a rating view.
        assertNull(driver.find("detail_rating"))
        driver.click("detail_rate")
        // The purchase opened here has two products. Only the first receives stars and a reason,
        // and the second stays unrated.
        assertEquals(listOf("Шаурма классическая", "Кофе латте"), shown("product_name"))
        // Save stays disabled until a star is picked.
        assertFalse(driver.find("evaluation_save")!!.isEnabled)
        driver.click("star4")
        // Reason chips appear only after a star is chosen, so the test waits for one before
        // tapping it.
        assertTrue(driver.until { driver.find("Вкусно") != null })
        driver.click("Вкусно")
        driver.click("evaluation_save")
        assertTrue(driver.until { driver.activity is FeedbackOfPurchasesActivity && driver.find("detail_rating") != null })
        // After four stars on one product, the purchase's own vote is also 4. The chosen chip is
        // stored by its id R4 in "answ", not by its label.
        val purchase = purchases().map { it.asJsonObject }.first { it["id"].asString == "P-504" }
        assertEquals(4, purchase["vote"].asInt)
        val products = purchase.getAsJsonArray("products").map { it.asJsonObject }
        assertEquals(4, products[0]["vote"].asInt)
        assertEquals("[\"R4\"]", products[0]["answ"].toString())
        // A product left unrated gets no "vote" key at all, not a zero.
        assertFalse(products[1].has("vote"))
    }

    /** Months newest first, then last year's; a month's chip lists just its purchases; the first of each month is marked. */
    @Test
    @Config(qualifiers = "ru-w2000dp-h2000dp")
    fun monthsOrderDistanceAndMarks() {
        // The 2000dp square screen is large enough for every chip and row to get a view, which
        // shown() needs to read them all.
        signedIn()
        // Same pattern as the stored dates, which LocalDateTime.parse reads back with its ISO
        // default.
        val format = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
        val now = LocalDateTime.now()
        // Eleven months back lands in last year's part of the chip list. For example, if now is
        // March 2025, the purchase is dated April 2024 and its chip follows the current year's
        // months.
        purchases().add(JsonParser.parseString("{\"id\":\"P-400\",\"date\":\"${now.minusMonths(11).format(format)}\",\"summ\":50.0,\"products\":[]}"))
        // Sorted newest first, the order the list shows, so header positions can be derived by
        // walking it.
        val dates = purchases().map { LocalDateTime.parse(it.asJsonObject["date"].asString) }.sortedDescending()
        driver.start(FeedbackOfPurchasesActivity::class.java, Intent().putExtra("card", card))
        // Five rows: the four seeded purchases plus the one just added.
        assertTrue(driver.until { count("rw_detail_list") == 5 })
        // Index 0 is January, since month names are read as names[monthValue - 1].
        val names = driver.activity.resources.getStringArray(R.array.array_month)
        val cur = now.monthValue
        // With cur = 3, the chips read: "Все", March, February, January, then December down to
        // April.
        assertEquals(listOf("Все") + (cur downTo 1).map { names[it - 1] } + (12 downTo cur + 1).map { names[it - 1] }, shown("month_name"))
        // A header goes before the first row and before every row whose month differs from the row
        // above. Dates in March, March, February and April give three headers, each a month name
        // followed by its year.
        assertEquals(dates.filterIndexed { i, d -> i == 0 || d.monthValue != dates[i - 1].monthValue }
            .map { names[it.monthValue - 1] + " " + it.year }, shown("detail_month_header"))
        // Each expected count matches both year and month, so a chip selects one year's month. The
        // eleven-months-back chip therefore shows only last year's purchase.
        for (month in listOf(now.minusMonths(11), now, now.minusMonths(1))) {
            driver.click(names[month.monthValue - 1])
            val expected = dates.count { it.year == month.year && it.monthValue == month.monthValue }
            assertTrue(driver.until { count("rw_detail_list") == expected })
            // Month headers appear only in the unfiltered list.
            assertEquals(listOf<String>(), shown("detail_month_header"))
        }
        // No seeded purchase falls six months back, so that chip shows an empty list and the
        // no-purchases text.
        driver.click(names[now.minusMonths(6).monthValue - 1])
        assertTrue(driver.until { count("rw_detail_list") == 0 && driver.find("tw_no_purchases") != null })
    }

    /**
     * The map sheet opens the kiosk's feedback; Done from two answers (or all of fewer questions), hint by
     * rating; the answers are sent and thanked.
     */
    @Test
    fun kioskFeedbackSent() {
        signedIn()
        // Question arrays in kiosk order. Kiosk 0 gains a third question Q3 and kiosk 1 loses its
        // second, so kiosk 1 keeps a single question.
        val kiosks = BackendStub.state().getAsJsonArray("kiosks").map { it.asJsonObject.getAsJsonArray("questions") }
        kiosks[0].add(JsonParser.parseString("{\"ID\":\"Q3\",\"aQuestion\":\"Чистота\"}"))
        kiosks[1].remove(1)
        driver.start(MapActivity::class.java)
        // One pin per kiosk, and index 0 is the kiosk whose answer is later checked as K-1.
        assertTrue(driver.until { (driver.find("mapView") as MapView).placemarkViews().size == 3 })
        (driver.find("mapView") as MapView).placemarkViews()[0].performClick()
        driver.click("kiosk_feedback")
        assertTrue(driver.until { driver.activity is FeedBack && driver.find("q_name") != null })
        assertEquals("Киоск на проспекте Революции", text("kiosk_name"))
        val done = driver.find("doneBtn")!!
        val comment = driver.find("editComment") as EditText
        // Finds the star view by its id name inside the given row of "container", so every
        // question row carries its own star1 to star5 ids.
        fun rate(row: Int, stars: Int) = (driver.find("container") as ViewGroup).getChildAt(row).findViewById<View>(
            driver.activity.resources.getIdentifier("star$stars", "id", driver.activity.packageName)).performClick()
        rate(0, 5)
        // Rating the same row again still counts as one answered question, so Done stays off.
        assertFalse(done.isEnabled)
        rate(0, 4)
        assertFalse(done.isEnabled)
        rate(0, 5)
        assertEquals("Ваш комментарий", comment.hint)
        // An answer on a second row enables Done. A rating of 3 among the answers switches the
        // comment hint.
        rate(1, 3)
        assertTrue(done.isEnabled)
        assertEquals("Что мы можем сделать лучше?", comment.hint)
        rate(2, 4)
        assertTrue(done.isEnabled)
        driver.type("editComment", "Долго ждал")
        driver.click("doneBtn")
        assertTrue(driver.until { "message: Спасибо за Ваш отзыв!" in driver.texts() })
        val answer = BackendStub.state().getAsJsonArray("answers").single().asJsonObject
        assertEquals("K-1", answer["idTradeObject"].asString)
        assertEquals("Долго ждал", answer["review"].asString)
        // Only each row's last rating is sent: row 0 went 5, 4, 5 and is stored as 5. Each rating
        // is keyed by its question ID.
        assertEquals(mapOf("Q1" to 5, "Q2" to 3, "Q3" to 4), answer.getAsJsonArray("massQuestions").associate { it.asJsonObject["ID"].asString to it.asJsonObject["rating"].asInt })
        // Dismissing the thanks dialog returns to the map.
        driver.click("Ok")
        assertTrue(driver.activity is MapActivity)
        (driver.find("mapView") as MapView).placemarkViews()[1].performClick()
        driver.click("kiosk_feedback")
        assertTrue(driver.until { driver.activity is FeedBack && driver.find("q_name") != null })
        // Kiosk 1 now has a single question, so answering it is all of them and enables Done at
        // once.
        rate(0, 5)
        assertTrue(driver.find("doneBtn")!!.isEnabled)
    }

    /** The home's last-check schedule opens the feedback; stars, a reason and a comment are sent and it closes with thanks. */
    @Test
    fun lastCheckSentInSteps() {
        signedIn()
        driver.start(MainActivity::class.java)
        // With the last check unrated, FeedBack2 opens by itself after MainActivity starts.
        assertTrue(driver.until { driver.activity is FeedBack2 && driver.find("step1_sum") != null })
        assertEquals("Оцените покупку", text("title_tv"))
        // The check's positions are listed one per line with a bullet.
        assertEquals("• Шаурма классическая\n• Кофе латте", text("step1_positions"))
        // Three stars lead to the reasons step, while four skip it, as lastCheckTopRatingAndClose
        // shows.
        driver.click("star3")
        assertTrue(driver.until { driver.find("Холодная еда") != null })
        assertEquals("Что вам не понравилось?", text("title_tv"))
        driver.click("Холодная еда")
        driver.click("step2_next")
        assertEquals("Расскажите, что случилось", text("title_tv"))
        driver.type("step3_comment", "Остыла")
        driver.click("step3_send")
        assertTrue(driver.until { driver.activity is MainActivity })
        assertEquals("Спасибо за Ваш отзыв!", ShadowToast.getTextOfLatestToast())
        val check = check("CH-1001")
        assertEquals(3, check["rating"].asInt)
        assertEquals("Остыла", check["comment"].asString)
        // The chosen reason is stored by its id R2 in idResp.
        assertEquals("[\"R2\"]", check["idResp"].toString())
    }

    /** Four stars (as five) skip the reasons; closing reports rating 0 and leaves. */
    @Test
    fun lastCheckTopRatingAndClose() {
        signedIn()
        driver.start(MainActivity::class.java)
        assertTrue(driver.until { driver.activity is FeedBack2 && driver.find("star4") != null })
        driver.click("star4")
        // Four stars go straight to the comment step, so the send button is already present.
        assertEquals("Спасибо! Хотите что-то добавить?", text("title_tv"))
        assertNotNull(driver.find("step3_send"))
        driver.click("close_btn")
        assertTrue(driver.until { driver.activity is MainActivity })
        // Closing still writes a rating, 0, rather than leaving the check without one.
        assertEquals(0, check("CH-1001")["rating"].asInt)
    }
}
