// Stand-in for the Mindbox SDK (not served by any registry): identifiers, custom fields and dates used in
// operation requests and responses.
package cloud.mindbox.mobile_sdk.models.operation

import java.io.Serializable
import java.util.Date

/** Identifiers by kind, e.g. `Ids("externalId" to "77")` or a card's `"number"`. */
class Ids(vararg ids: Pair<String, String?>) : Serializable {
    val ids: Map<String, String?> = linkedMapOf(*ids)
}

/** Custom fields by name; numbers are Doubles. */
class CustomFields(vararg fields: Pair<String, Any?>) : Serializable {
    val fields: Map<String, Any?> = linkedMapOf(*fields)
}

/** A date without time (a birth date), from epoch milliseconds. */
class DateOnly(val millis: Long) : Serializable {
    fun toDate(): Date = Date(millis)
}

/** A moment in UTC (epoch milliseconds); now when made without an argument. */
data class DateTime(val time: Long = System.currentTimeMillis()) : Serializable {
    fun toDate(): Date = Date(time)
}
