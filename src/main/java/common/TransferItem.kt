package common

import com.cyrafen.rusap.api.models.response.Products
import java.io.Serializable
import java.util.Date

/**
 * A purchase as the purchases screen shows it: its date parsed, its products and its rating.
 * firstOfMonth marks the first purchase of a month in a date-sorted list.
 */
class TransferItem(
    val id: String,
    val date: Date,
    val sum: Double,
    val pointsUp: Double,
    val pointsDown: Double,
    val vote: Int,
    val answers: List<String>,
    val products: List<Products>,
    var firstOfMonth: Boolean = false
) : Serializable
