/*
 * Tests the kiosk map sheet and the points transfer screens. The map test grants location
 * permissions and seeds a last known location through the shadow LocationManager before
 * MapActivity starts, so the user's marker and the camera target come from it. TransfersActivity
 * holds a send page and a request page, each with a view whose id is transfer_button. all() walks
 * the window's whole view tree to collect every such view, since driver.find returns only one.
 * Outcomes are checked on screen and through BackendStub balances and state.
 */
package com.cyrafen.rusap

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStub
import com.cyrafen.rusap.ui.activities.MainActivity
import com.cyrafen.rusap.ui.activities.MapActivity
import com.cyrafen.rusap.ui.activities.TransfersActivity
import com.cyrafen.rusap.ui.activities.TransfersHistory
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.mapview.MapView
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class MapTransfersTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val locations get() = shadowOf(app.getSystemService(LocationManager::class.java))
    /**
     * These coordinates are the start of route and the camera target the location button must
     * reach.
     */
    private val here = Location("gps").apply { latitude = 51.66; longitude = 39.2; time = System.currentTimeMillis() }
    /**
     * saddr is the seeded location, and daddr is the kiosk behind pins()[1].
     */
    private val route = "http://maps.google.com/maps?saddr=51.66,39.2&daddr=51.6683,39.2050"
    private fun text(name: String) = (driver.find(name) as TextView).text.toString()
    private fun pins() = (driver.find("mapView") as MapView).placemarkViews()
    /**
     * Resolves the id by name, then walks the window's tree from decorView, including pages not
     * currently shown. A matching view that is not a TextView throws ClassCastException.
     */
    private fun all(name: String): List<TextView> {
        val id = app.resources.getIdentifier(name, "id", app.packageName)
        fun walk(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { walk(v.getChildAt(it)) } else emptyList()
        return walk(driver.activity.window.decorView).filter { it.id == id }.map { it as TextView }
    }

    /**
     * A kiosk pin opens its sheet, the user's own marker none; directions open Google Maps from here; a
     * second tap and Back close the sheet; the next Back leaves.
     */
    @Test
    fun kioskSheetAndDirections() {
        signedIn()
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        locations.setLastKnownLocation("network", here)
        val map = driver.start(MapActivity::class.java)
        // Four pins: three kiosks plus the user's own marker, which is the last one.
        assertTrue(driver.until { pins().size == 4 })
        val pin = pins()[1]
        driver.click("myLocationButton")
        // The camera centres on the seeded location at zoom 16 with no tilt or azimuth.
        assertEquals(CameraPosition(Point(51.66, 39.2), 16f, 0f, 0f), (driver.find("mapView") as MapView).map.cameraPosition)
        pins().last().performClick()
        // Tapping the user's marker opens no sheet.
        assertNull(driver.find("kiosk_bottomSheet"))
        pin.performClick()
        assertEquals("пр. Революции, 12", text("kiosk_address"))
        assertEquals("08:00-22:00", text("kiosk_work_hours"))
        driver.find("get_directions")!!.performClick()
        assertEquals(route, shadowOf(app).nextStartedActivity.dataString)
        // A second tap on the same kiosk pin closes the sheet.
        pin.performClick()
        assertNull(driver.find("kiosk_bottomSheet"))
        pin.performClick()
        // Back first closes an open sheet without leaving the map.
        driver.back()
        assertNull(driver.find("kiosk_bottomSheet"))
        assertTrue(driver.activity is MapActivity)
        pin.performClick()
        assertNotNull(driver.find("kiosk_bottomSheet"))
        driver.back()
        // With no sheet open, Back finishes MapActivity.
        driver.back()
        assertTrue(map.isFinishing)
    }

    /** Jobs 15-16: points sent from the transfers menu move both balances; the history shows it and loads its next page on scroll. */
    @Test
    fun sendPointsAndHistory() {
        signedIn()
        driver.start(MainActivity::class.java)
        driver.click("menu_item_transfers")
        // Waits for the loaded balance of 1250 before typing, so the send acts on known funds.
        assertTrue(driver.until { driver.activity is TransfersActivity && driver.find("ballsValue")?.let { text("ballsValue") } == "1250" })
        // Typed in a formatted style. The history later shows it as 79007654321, so the number is
        // sent with the leading 8 turned into 7 and the punctuation dropped.
        driver.type("transfer_phone", "8 (900) 765-43-21")
        driver.type("transfer_sum", "100")
        driver.click("transfer_button")
        assertTrue(driver.until { text("ballsValue") == "1150" })
        assertTrue("message: Баллы отправлены" in driver.texts())
        assertEquals(1150, BackendStub.balance("2000000000017"))
        // The sender goes from 1250 to 1150. The recipient ends at 400, so it started with 300 and
        // received the full 100.
        assertEquals(400, BackendStub.balance("2000000000024"))
        driver.back()
        driver.click("menu_item_history")
        val list = { driver.find("historyList") as RecyclerView? }
        // The history's first page holds 15 rows.
        assertTrue(driver.until { driver.activity is TransfersHistory && list()?.adapter?.itemCount == 15 })
        // Starts from the new transfer's entry so its three texts can be compared in order.
        val texts = driver.texts().dropWhile { it != "transfer_text: Перевод баллов" }
        assertEquals(listOf("transfer_text: Перевод баллов", "transfer_correspondent: для 79007654321", "transfer_amount: −100 баллов"),
            texts.take(3))
        list()!!.scrollToPosition(14)
        // Scrolling to the last row loads the next page of 6, giving 21.
        assertTrue(driver.until { list()!!.adapter!!.itemCount == 21 })
        list()!!.scrollToPosition(20)
        driver.settle(500)
        // Scrolling to the end again adds nothing, so the history holds 21 entries in all. No
        // dialog is left open afterwards.
        assertEquals(21, list()!!.adapter!!.itemCount)
        assertNull(driver.dialog())
    }

    /** A balance that can't be loaded is reported, and both pages are still there. */
    @Test
    fun transfersCardFailureShown() {
        signedIn()
        // With BackendStub stopped, the balance request fails.
        BackendStub.stop()
        driver.start(TransfersActivity::class.java)
        assertTrue(driver.until { "message: ${app.getString(R.string.server_offline)}" in driver.texts() })
        // Both pages are still built despite the failure.
        assertEquals(2, all("transfer_button").size)
    }

    /** Both pages act on the number and sum given to the screen: a refused send keeps the balance; a request reaches the number. */
    @Test
    fun refusedSendAndRequest() {
        signedIn()
        // The sum of 5000 exceeds the 1250 balance, so the send must be refused.
        driver.start(TransfersActivity::class.java, Intent().putExtra("number", "79007654321").putExtra("sum", "5000"))
        assertTrue(driver.until { all("transfer_button").size == 2 })
        // The page is chosen by the button's label, since both buttons share one id.
        all("transfer_button").first { it.text == "Перевести" }.performClick()
        assertTrue(driver.until { "message: Недостаточно баллов!" in driver.texts() })
        assertEquals(1250, BackendStub.balance("2000000000017"))
        driver.back()
        all("transfer_button").first { it.text == "Запросить" }.performClick()
        assertTrue(driver.until { "message: Запрос отправлен" in driver.texts() })
        // The request is stored on the recipient with the sender's phone and the amount.
        val request = BackendStub.state().getAsJsonObject("customers").getAsJsonObject("79007654321").getAsJsonArray("requests").single().asJsonObject
        assertEquals(KNOWN_PHONE, request["from"].asString)
        assertEquals(5000, request["amout"].asInt)
    }
}
