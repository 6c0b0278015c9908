package utils

import cloud.mindbox.mobile_sdk.models.operation.DateTime
import java.text.SimpleDateFormat
import java.util.Locale

/** Mindbox dates as the screens show them. */
object DateFormatter {

    /** The day of [date] in local time, e.g. "31.12.2024". */
    fun format(date: DateTime): String = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(date.toDate())
}
