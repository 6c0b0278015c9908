// Stand-in for the Mindbox SDK (not served by any registry): identifiers, custom fields and dates used in
// operation requests and responses.
package cloud.mindbox.mobile_sdk.models.operation

import java.io.Serializable
import java.util.Date

/** Identifiers by kind, e.g. `d_2("externalId" to "77")` or a card's `"number"`. */
class d_2(vararg ids: Pair<String, String?>) : Serializable {
    val ids: Map<String, String?> = linkedMapOf(*ids)
}

/** Custom fields by name; numbers are Doubles. */
class a_2(vararg fields: Pair<String, Any?>) : Serializable {
    val fields: Map<String, Any?> = linkedMapOf(*fields)
}

/** A birth date, from epoch milliseconds. */
class b_2(val millis: Long) : Serializable {
    fun toDate(): Date = Date(millis)
}

/** A moment in UTC (epoch milliseconds); now when made without an argument. */
data class c_2(val time: Long = System.currentTimeMillis()) : Serializable {
    fun toDate(): Date = Date(time)
}

typealias DateValue = c_2
typealias HotNewsDate = c_2
typealias DeleteScoreDate = c_2
