/*
 * Robolectric tests that drive the push services and app start-up through AppTest's driver. The
 * first test follows one data message from FCM to the posted notification, to the status
 * broadcast, and then to the screen that the tap opens. The second test checks that a new token
 * lands in the backend's record for the signed-in phone. The third checks the analytics set-up
 * done at start-up and the screen event. Analytics recorders are static, so their startup events
 * are cleared before a screen's event is checked.
 */
package com.cyrafen.rusap

import android.app.NotificationManager
import android.content.Context
import android.widget.EditText
import backend.BackendStub
import com.appsflyer.AppsFlyerLib
import com.cyrafen.rusap.push.SaveNotificationStatusService
import com.cyrafen.rusap.ui.activities.InfoActivity
import com.cyrafen.rusap.ui.activities.StartActivity
import com.cyrafen.rusap.ui.activities.TransfersActivity
import com.google.firebase.messaging.RemoteMessage
import com.yandex.metrica.YandexMetrica
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import mindbox.MindboxService
import service.VigodaFCMService

class PushAndAppTest : AppTest() {
    /**
     * A getter, so the application is fetched on every use instead of being captured once when the
     * test object is built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Each call builds and creates a fresh service, so its onCreate has run before
     * onMessageReceived or onNewToken is called on it.
     */
    private fun fcm() = Robolectric.buildService(VigodaFCMService::class.java).create().get()

    /** A transfer message: notification with the extras, tap → TransfersActivity prefilled; status rebroadcast to this app. */
    @Test
    fun messageOpensItsScreen() {
        signedIn()
        // Every field, the title included, travels as a data key. The service must therefore post
        // the notification itself, which the next lines check.
        fcm().onMessageReceived(RemoteMessage.Builder("rusap@fcm.googleapis.com")
            .addData("action", "transfer").addData("number", "79007654321").addData("sum", "50")
            .addData("title", "Перевод").build())
        val posted = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals(1, posted.size)
        assertEquals(app.getString(R.string.notification_channel_id), posted[0].channelId)
        // savedIntent is the Intent wrapped in the notification's PendingIntent. The tap goes to
        // StartActivity with the action extra, not straight to the transfer screen, so routing
        // happens at start-up.
        val tap = shadowOf(posted[0].contentIntent).savedIntent
        assertEquals(StartActivity::class.java.name, tap.component!!.className)
        assertEquals("transfer", tap.getStringExtra("action"))

        // Robolectric records a started service without running it. The test takes that intent and
        // runs the service by hand below, with startId 1.
        val status = shadowOf(app).nextStartedService
        assertEquals(SaveNotificationStatusService::class.java.name, status.component!!.className)
        Robolectric.buildService(SaveNotificationStatusService::class.java, status).create().startCommand(0, 1)
        // The broadcast is polled for up to 15 s because it need not be sent on the calling
        // thread.
        assertTrue(driver.until(15000) { shadowOf(app).broadcastIntents.any { it.action == "com.cyrafen.rusap.push.MESSAGE_ACTION" } })
        val cast = shadowOf(app).broadcastIntents.first { it.action == "com.cyrafen.rusap.push.MESSAGE_ACTION" }
        assertEquals(listOf("transfer", "79007654321", "50"), listOf("action", "number", "sum").map { cast.getStringExtra(it) })
        // The package is set on the broadcast, so only this app receives it.
        assertEquals(app.packageName, cast.`package`)

        // Replaying the tap intent must end on the transfer screen, with the phone and sum fields
        // filled from the extras.
        driver.start(StartActivity::class.java, tap)
        assertTrue(driver.until(15000) { driver.activity is TransfersActivity && driver.find("transfer_sum") != null })
        assertEquals("79007654321", (driver.find("transfer_phone") as EditText).text.toString())
        assertEquals("50", (driver.find("transfer_sum") as EditText).text.toString())
    }

    /** A new token reaches the backend for the signed-in phone and serves as the current token. */
    @Test
    fun tokenReachesBackend() {
        signedIn()
        fcm().onNewToken("tok-42")
        // Polled, because the token is sent to the backend asynchronously. BackendStub.pushToken
        // reads the field that the setPushToken action stores.
        assertTrue(driver.until(15000) { BackendStub.pushToken(KNOWN_PHONE) == "tok-42" })
        assertEquals("tok-42", push.NetworkUtils.getToken(app))
    }

    /** MyApplication sets up Mindbox, Metrica and AppsFlyer; a screen reports its view to both analytics. */
    @Test
    fun sdksAndScreenView() {
        // Nothing is started here, so these checks see only what happened while the application
        // was created. assertSame requires the Application object itself to be passed to Mindbox.
        assertSame(app, MindboxService.configuration!!.context)
        assertNotNull(YandexMetrica.config)
        assertTrue(AppsFlyerLib.getInstance().started)
        // Clears the events recorded during start-up, so the checks below see only what
        // InfoActivity reports.
        YandexMetrica.reset()
        AppsFlyerLib.getInstance().reset()
        driver.start(InfoActivity::class.java)
        assertTrue(YandexMetrica.events.any { it.name == "screen_Faq" })
        // The AppsFlyer event must carry a one-entry map keyed by the event name.
        assertTrue(AppsFlyerLib.getInstance().events.contains(AppsFlyerLib.Event("screen_Faq", mapOf("screen_Faq" to "Faq"))))
    }
}
