/*
 * Handles the Firebase Messaging callbacks. onNewToken keeps the token in a companion field, which
 * NetworkUtils reads, and sends it on through dataManager. onMessageReceived turns each payload
 * into a notification with its own id and PendingIntent, then starts SaveNotificationStatusService
 * with part of the data. A shared AtomicInteger numbers the messages so their notifications and
 * intents don't replace one another.
 */
package service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.cyrafen.MyApplication
import com.cyrafen.rusap.R
import com.cyrafen.rusap.push.SaveNotificationStatusService
import com.cyrafen.rusap.ui.activities.StartActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.concurrent.atomic.AtomicInteger

/**
 * The app's push service. A new token is kept and sent to the backend; a message becomes a
 * notification whose tap opens StartActivity with the message's action, id, special_offer, number
 * and sum, and the message's action, number and sum go on to SaveNotificationStatusService.
 */
class VigodaFCMService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Stored before the backend call, so getToken returns the new token at once.
        keptToken = token
        MyApplication.dataManager.updatePushToken(token, null)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        val data = message.data
        // A new number for each message serves as the notification id, the PendingIntent request
        // code and the "notification" extra; counting starts at 1 in each process.
        val number = notificationNumber.incrementAndGet()

        val intent = Intent(this, StartActivity::class.java).apply {
            // If StartActivity is already in the task, the activities above it are closed instead
            // of stacking a new one on top.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Missing keys yield null extras.
            putExtra("action", data["action"])
            putExtra("id", data["id"])
            putExtra("special_offer", data["special_offer"])
            putExtra("number", data["number"])
            putExtra("sum", data["sum"])
            putExtra("notification", number)
        }
        // Distinct request codes keep each notification's intent separate. UPDATE_CURRENT
        // refreshes the extras of a matching one, and IMMUTABLE is required when targeting Android
        // 12 and later.
        val pendingIntent = PendingIntent.getActivity(
            this, number, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val channelId = getString(R.string.notification_channel_id)
        val manager = getSystemService(NotificationManager::class.java)
        // Channels exist only from Android 8.0; creating one with an id that already exists adds
        // no duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(channelId, getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        // The title comes from the notification payload, else the data "title", else
        // R.string.push_default_title. The text comes from the payload body, else the data "body",
        // which may be null. AutoCancel removes the notification once tapped.
        val notification = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setContentTitle(message.notification?.title ?: data["title"] ?: getString(R.string.push_default_title))
            .setContentText(message.notification?.body ?: data["body"])
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        // Posted under the same number as its PendingIntent, so each message gets its own entry.
        manager.notify(number, notification)

        // Started for every message, right after the notification is posted.
        startService(Intent(this, SaveNotificationStatusService::class.java).apply {
            putExtra("action", data["action"])
            putExtra("number", data["number"])
            putExtra("sum", data["sum"])
        })
    }

    companion object {
        /**
         * Volatile because onNewToken writes it while getToken may read it on a worker thread.
         */
        @Volatile
        private var keptToken: String? = null

        /**
         * Lives in the companion object, so every service instance in the process shares one
         * counter.
         */
        private val notificationNumber = AtomicInteger()

        /** The last token Firebase gave this service, null before any. */
        @JvmStatic
        fun getToken(): String? = keptToken
    }
}
