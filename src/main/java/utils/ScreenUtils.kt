/*
 * Activity-level UI helpers: a single-button AlertDialog, a check that combines the app-wide
 * notification switch with one channel's importance, and a bundle formatter for logs.
 */
package utils

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat

/**
 * The app's one-button dialog: a title, a message and one button that closes it. With cancelable
 * false, back does not close it; with cancelOnTouchOutside false, a touch outside does not.
 */
fun Activity.showDialog(
    title: String,
    message: String,
    buttonTextId: Int,
    cancelable: Boolean,
    cancelOnTouchOutside: Boolean
) {
    // The button has no listener, but an AlertDialog button still dismisses the dialog when
    // pressed.
    val dialog = AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(buttonTextId, null)
        .setCancelable(cancelable)
        .create()
    // Set on the created dialog, since the builder only offers setCancelable.
    dialog.setCanceledOnTouchOutside(cancelOnTouchOutside)
    dialog.show()
}

/**
 * True when the app may post notifications and the given channel is not blocked. A channel that
 * does not exist yet is not blocked.
 */
fun areNotificationsEnabled(context: Context, channelId: String): Boolean {
    if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
        return false
    }
    // Channels exist only from API 26, so older devices rely on the app-wide switch alone. A null
    // manager or a missing channel counts as enabled.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val manager = context.getSystemService(NotificationManager::class.java)
        val channel = manager?.getNotificationChannel(channelId)
        if (channel != null && channel.importance == NotificationManager.IMPORTANCE_NONE) {
            return false
        }
    }
    return true
}

/**
 * The bundle's keys and values as "{key=value, ...}", for the log.
 */
@Suppress("DEPRECATION")
fun bundleToString(b: Bundle): String =
    b.keySet().joinToString(", ", "{", "}") { key -> "$key=${b.get(key)}" }
