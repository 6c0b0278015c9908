/*
 * Stateless helpers for the screens: date formatting for display, and a dialog builder whose
 * positive button can be kept from closing the dialog.
 */
package common

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Utils {

    /** [date] in [pattern], e.g. "MM" gives "05" for a May date. */
    fun formatDate(date: Date, pattern: String): String {
        // Formats in the device locale, so month and day names follow the user's language. A fresh
        // formatter on each call keeps it usable from any thread.
        return SimpleDateFormat(pattern, Locale.getDefault()).format(date)
    }

    /** A backend date, "2024-05-03T14:20:00", as "03.05.2024 14:20"; other text is returned as is. */
    fun formatServerDate(date: String?): String {
        if (date.isNullOrEmpty()) return ""
        return try {
            // Parsed in the device time zone and shown in it again, so the clock time does not
            // change, e.g. 14:20 stays 14:20.
            val parsed = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(date)
            if (parsed == null) date else formatDate(parsed, "dd.MM.yyyy HH:mm")
        } catch (e: ParseException) {
            date
        }
    }

    /**
     * Shows a dialog with [title], [message] and an optional [view]. The positive button
     * ([positiveRes]) calls [onPositive]; a [negativeRes] of 0 means no negative button, otherwise
     * it just closes the dialog. [cancelable] lets Back and a tap outside close it; with [isDismiss]
     * false the positive button leaves the dialog open.
     */
    fun showAlertDialog(
        context: Context,
        title: String,
        message: String,
        view: View?,
        positiveRes: Int,
        onPositive: (() -> Unit)?,
        negativeRes: Int,
        cancelable: Boolean,
        isDismiss: Boolean
    ): AlertDialog {
        // The positive button is registered with no listener only so that it exists; its real
        // handler is set after show().
        val builder = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(cancelable)
            .setPositiveButton(positiveRes, null)
        if (view != null) builder.setView(view)
        if (negativeRes != 0) builder.setNegativeButton(negativeRes, null)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(cancelable)
        dialog.show()
        // The positive button is wired after show() so that a press can keep the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener {
            onPositive?.invoke()
            if (isDismiss) dialog.dismiss()
        }
        return dialog
    }
}
