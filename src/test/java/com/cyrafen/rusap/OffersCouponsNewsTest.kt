/*
 * Covers offers bought for points, coupons with their detail, and the news and promotion detail
 * screens. Tests start activities through driver and check screen texts, BackendStub balances and
 * state, and the coupon ids stored in preferences. Load failures come from adding method names to
 * MindboxService.unreachable or from stopping BackendStub before the activity starts.
 * progressShown then confirms no ProgressDialog is left open. The news test serves a real image
 * from a local HttpServer, so an inline HTML image is loaded over the network.
 */
package com.cyrafen.rusap

import android.app.ProgressDialog
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.text.style.StrikethroughSpan
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStub
import com.cyrafen.MyApplication
import com.cyrafen.rusap.api.models.response.Ticket
import com.cyrafen.rusap.ui.activities.*
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import mindbox.MindboxService
import java.io.File
import java.net.InetSocketAddress

class OffersCouponsNewsTest : AppTest() {
    private val card = "2000000000017"
    private fun text(name: String) = (driver.find(name) as TextView).text.toString()
    /**
     * Uses non-null casts, so it throws if the list or its adapter is missing. Call it only once
     * the list is known to be shown.
     */
    private fun count(name: String) = (driver.find(name) as RecyclerView).adapter!!.itemCount
    /**
     * Looks through every dialog shown so far for a ProgressDialog that is still showing.
     */
    private fun progressShown() = ShadowDialog.getShownDialogs().any { it is ProgressDialog && it.isShowing }

    /** The home's offers count opens the offers; the filter keeps status-1 offers; a purchase shows the balance dialog, and home the same balance. */
    @Test
    fun offersFilteredAndOneBought() {
        signedIn()
        driver.start(MainActivity::class.java)
        driver.click("main_offers_count")
        assertTrue(driver.until { driver.activity is OffersActivity && driver.find("offer_name") != null })
        // Three offers, two of them with status 1. The switch's label reads 2, and filtering
        // leaves two rows.
        assertEquals(3, count("offersList"))
        assertEquals("2", (driver.find("offersFilter") as SwitchCompat).textOn.toString())
        driver.click("offersFilter")
        assertEquals(2, count("offersList"))
        // The second offer costs more than the balance, so it is listed as not affordable.
        assertEquals(listOf("offer_name: Кофе в подарок", "offer_status: Доступно", "offer_name: Сертификат на 5000",
            "offer_status: Недостаточно баллов"), driver.texts().filter { it.startsWith("offer_name") || it.startsWith("offer_status") })
        driver.click("Подробнее")
        // The details dialog shows the offer's description together with its end date.
        assertTrue(driver.texts().any { "Обменяйте 150 баллов на любой кофе." in it && "2027-12-31" in it })
        driver.back()
        driver.click("offer_buy")
        driver.click("Да")
        // 1250 minus the offer's 150 leaves 1100, shown as the change followed by the new balance.
        assertTrue(driver.until { "message: Изменение: -150 баллов\nВаш баланс: 1100 баллов" in driver.texts() })
        assertEquals(1100, BackendStub.balance(card))
        // The code the screen shows must equal the one stored under OF-1 in the customer's
        // activated offers.
        val code = BackendStub.state().getAsJsonObject("customers").getAsJsonObject(KNOWN_PHONE)
            .getAsJsonObject("activated").get("OF-1").asString
        assertEquals("Ваш код: $code", text("offer_code"))
        driver.back()
        driver.back()
        // Home reloads the balance after returning, so it shows 1100.
        assertTrue(driver.until { driver.activity is MainActivity && driver.find("card_balance")?.let { text("card_balance") } == "1100 баллов" })
    }

    /** With no status-1 offer the filter stays hidden; a purchase the backend refuses shows the error and keeps the offer. */
    @Test
    fun offerRefused() {
        signedIn()
        // With every offer at status 0, no filter switch is shown.
        BackendStub.state().getAsJsonArray("offers").forEach { it.asJsonObject.addProperty("status", 0) }
        driver.start(OffersActivity::class.java)
        assertTrue(driver.until { driver.find("offer_name") != null })
        assertNull(driver.find("offersFilter"))
        // A balance of 100 is below the 150 price, so the purchase is refused.
        BackendStub.state().getAsJsonObject("cards").getAsJsonObject(card).addProperty("balance", 100)
        driver.click("offer_buy")
        driver.click("Да")
        val error = driver.activity.getString(R.string.error)
        assertTrue(driver.until { "message: $error" in driver.texts() })
        // The refused purchase leaves the balance unchanged and shows no code.
        assertEquals(100, BackendStub.balance(card))
        assertNull(driver.find("offer_code"))
    }

    /** Jobs 12-13: coupons from Mindbox are listed and their ids kept; one opens its detail; an empty list shows the empty text. */
    @Test
    fun couponsAndDetail() {
        // Resets MindboxService so the default two coupons are served.
        MindboxService.reset()
        signedIn()
        driver.start(TicketsActivity::class.java)
        assertTrue(driver.until { driver.find("Круассан за баллы") != null })
        assertEquals(2, count("ticketsList"))
        // The ids of the listed coupons are saved to pref_tickets, the same set home compares
        // against to count unseen coupons.
        assertEquals(setOf("croissant", "latte"), MyApplication.preferences.getStringSet("pref_tickets", null))
        driver.click("Круассан за баллы")
        assertTrue(driver.until { driver.activity is TicketDetailActivity && driver.find("ticketProfit") != null })
        assertEquals("Круассан за баллы", text("toolbarTitle"))
        assertEquals("90", text("ticketProfit"))
        // The nominal price is shown struck through by a single StrikethroughSpan.
        val nominal = (driver.find("ticketNominal") as TextView).text as Spanned
        assertEquals("150 баллов", nominal.toString())
        assertEquals(1, nominal.getSpans(0, nominal.length, StrikethroughSpan::class.java).size)
        // The pattern accepts a day in either June or July 2030.
        assertTrue(text("ticketEndDate").matches(Regex("Действует до \\d\\d\\.0[67]\\.2030")))
        assertEquals("Круассан со скидкой к любому напитку.", text("offerFullDescription").trim())
        driver.back()
        driver.click("Латте по купону")
        assertTrue(driver.until { driver.activity is TicketDetailActivity && driver.find("ticketProfit") != null })
        // The image URL is kept as a tag under image_url_tag on the image view.
        assertEquals("https://rusapp.invalid/img/latte.png", driver.find("ticketImage")!!.getTag(R.id.image_url_tag))
        // An empty cached list makes TicketsActivity show the empty text in place of the list.
        MyApplication.dataManager.setTickets(emptyList())
        driver.start(TicketsActivity::class.java)
        assertNotNull(driver.find("noOffers"))
        assertNull(driver.find("ticketsList"))
    }

    /** Jobs 12-13: coupons that can't be loaded are reported; a coupon handed to the detail is still shown. */
    @Test
    fun couponsFailureShown() {
        signedIn()
        MindboxService.unreachable += "Client.GetAvailableSpecialOffers"
        driver.start(TicketsActivity::class.java)
        assertTrue(driver.until { "message: ${driver.activity.getString(R.string.error)}" in driver.texts() })
        assertFalse(progressShown())
        // A Ticket passed as an extra is shown with its own profit of 50, without any load.
        driver.start(TicketDetailActivity::class.java, Intent().putExtra("ticket", Ticket("latte", name = "Латте по купону", fullDesc = "", profit = 50)))
        assertTrue(driver.until { driver.find("ticketProfit")?.let { text("ticketProfit") } == "50" })
        assertFalse(progressShown())
    }

    /** A card that can't be loaded is reported. */
    @Test
    fun offersCardFailureShown() {
        signedIn()
        // With BackendStub stopped, the card load fails and the offline message appears.
        BackendStub.stop()
        driver.start(OffersActivity::class.java)
        assertTrue(driver.until { "message: ${driver.activity.getString(R.string.server_offline)}" in driver.texts() })
    }

    /** Jobs 10, 21: the news menu opens the pager; a news item and a promotion open the detail with their kind. */
    @Test
    fun promosOpenNewsDetail() {
        signedIn()
        driver.start(MainActivity::class.java)
        driver.click("menu_item_news")
        assertTrue(driver.until { driver.activity is PromosActivity && driver.find("Новое меню") != null })
        driver.click("Новое меню")
        // The title names the kind of item: news here, a promotion below.
        assertEquals("Новость", text("title"))
        assertEquals("Новое меню", text("title_text"))
        assertEquals("Попробуйте наши новые блюда.\nЖдём вас в киосках сети!", text("description"))
        driver.click("back")
        driver.click("Акции")
        assertTrue(driver.until { driver.find("Двойные баллы") != null })
        driver.click("Двойные баллы")
        assertEquals("Акция", text("title"))
        assertEquals("По выходным баллы начисляются вдвойне.", text("description"))
    }

    /** A "news" action loads before showing; the HTML's link opens the browser and its image is loaded in. */
    @Test
    fun newsActionLinkAndImage() {
        // A real PNG, so the HTML image in the news can decode into a drawable with a size.
        val png = File("src/main/res/drawable/ic_pin.png").readBytes()
        // Port 0 binds any free port, which the description's image URL reads back from
        // server.address.
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        // Every path returns the same PNG, with its length as the content length.
        server.createContext("/") { it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { o -> o.write(png) } }
        server.start()
        try {
            signedIn()
            // News id 3 is added before the activity starts, so the "news" action finds it.
            BackendStub.state().getAsJsonArray("news").add(JsonObject().apply {
                addProperty("id", "3")
                addProperty("name", "Меню")
                addProperty("description", "Наше <a href=\"https://rusap.example/menu\">меню</a>" +
                    "<img src=\"http://localhost:${server.address.port}/pin.png\">")
            })
            val action = Intent().putExtra("action", "news").putExtra("id", "3")
            driver.start(NewsDetailActivity::class.java, action)
            assertTrue(driver.until { text("title_text") == "Меню" })
            val view = driver.find("description") as TextView
            // Exactly one ImageSpan. Its drawable gains a nonzero width once the image has loaded.
            val image = (view.text as Spanned).let { it.getSpans(0, it.length, ImageSpan::class.java) }.single()
            assertTrue(driver.until { image.drawable.bounds.width() > 0 })
            (view.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }.single().onClick(view)
            assertEquals("https://rusap.example/menu", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)
            // Loaded while the screen is in the background: shown on return, with no progress left.
            val hidden = Robolectric.buildActivity(NewsDetailActivity::class.java, action).setup().pause().stop()
            driver.settle(0)
            hidden.restart().start().resume()
            assertEquals("Меню", hidden.get().findViewById<TextView>(R.id.title_text).text.toString())
            assertFalse(progressShown())
            // Without extras there is nothing to show, and Back leaves.
            driver.start(NewsDetailActivity::class.java)
            val empty = driver.activity
            driver.back()
            assertTrue(empty.isFinishing)
        } finally {
            // Stopped in finally with no delay, so the port is freed even if an assertion fails.
            server.stop(0)
        }
    }
}
