/*
 * Converts one backend purchase record into the screen's TransferItem. Every absent field gets a
 * neutral value: an empty id, zero sums and vote, empty lists, and the epoch for the date.
 */
package common

import com.cyrafen.rusap.api.models.response.TransferDetailItem
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Turns a backend purchase into a [TransferItem]. The backend date is local time,
 * "yyyy-MM-dd'T'HH:mm:ss"; a missing or unreadable date becomes the epoch.
 */
class TransferItemMapper {

    fun map(item: TransferDetailItem): TransferItem {
        return TransferItem(
            id = item.id.orEmpty(),
            date = parseDate(item.date),
            sum = item.summ ?: 0.0,
            pointsUp = item.up ?: 0.0,
            pointsDown = item.down ?: 0.0,
            vote = item.vote ?: 0,
            answers = item.answ ?: emptyList(),
            products = item.products ?: emptyList()
        )
    }

    private fun parseDate(date: String?): Date {
        if (date.isNullOrEmpty()) return Date(0)
        return try {
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
            // reads the text in the device time zone, and parse also accepts text that has extra
            // trailing characters, such as fractional seconds.
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(date) ?: Date(0)
        } catch (e: ParseException) {
            Date(0)
        }
    }
}
