/*
 * Lists purchases for the purchases screen, either for one month or for the whole period. The
 * screen sets the mode with showAllMonths and the rows with updateItems. Only updateItems redraws,
 * so the mode must be set before it or followed by a refresh. Whether a row starts a month comes
 * from each item's firstOfMonth flag, not from comparing it with its neighbours.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyrafen.rusap.R
import com.cyrafen.rusap.ui.widgets.RatingBarForPurchases
import common.TransferItem
import common.Utils

/**
 * Purchases: date, sum, points and the rating given. When the whole period is shown, the first
 * purchase of each month carries the month's name. A tap hands the purchase and its month number
 * ("05") to [onClick].
 */
class TransferDetailAdapter(
    private val context: Context,
    private val onClick: (TransferItem, String) -> Unit
) : RecyclerView.Adapter<TransferDetailAdapter.ViewHolder>() {

    private var items: List<TransferItem> = emptyList()
    /**
     * When false, month headers stay hidden even on the first purchase of a month.
     */
    private var allMonths = false

    fun showAllMonths(show: Boolean) {
        allMonths = show
    }

    fun updateItems(items: List<TransferItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_transfer_detail, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // The two-digit month, used both to look up the month name and as the value passed to
        // onClick.
        val month = Utils.formatDate(item.date, "MM")
        if (allMonths && item.firstOfMonth) {
            // The month becomes a zero-based index into the month names: "05" parses to 5, which
            // gives index 4, the fifth name.
            val monthName = context.resources.getStringArray(R.array.array_month)[month.toInt() - 1]
            holder.header.text = monthName + " " + Utils.formatDate(item.date, "yyyy")
            holder.header.visibility = View.VISIBLE
        } else {
            holder.header.visibility = View.GONE
        }
        holder.date.text = Utils.formatDate(item.date, "dd.MM.yyyy HH:mm")
        // The sum is printed with two decimal places and both point values are rounded to whole
        // numbers, so 37.6 points shows as 38.
        holder.sum.text = context.getString(R.string.purchase_sum, String.format("%.2f", item.sum))
        holder.points.text = context.getString(R.string.purchase_points,
            String.format("%.0f", item.pointsUp), String.format("%.0f", item.pointsDown))
        // A rating bar at 0 would light every star, so an unrated purchase shows a prompt instead.
        if (item.vote > 0) {
            holder.rating.setRating(item.vote)
            holder.rating.visibility = View.VISIBLE
            holder.rate.visibility = View.GONE
        } else {
            holder.rating.visibility = View.GONE
            holder.rate.visibility = View.VISIBLE
        }
        holder.itemView.setOnClickListener { onClick(item, month) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val header: TextView = view.findViewById(R.id.detail_month_header)
        val date: TextView = view.findViewById(R.id.detail_date)
        val sum: TextView = view.findViewById(R.id.detail_sum)
        val points: TextView = view.findViewById(R.id.detail_points)
        val rating: RatingBarForPurchases = view.findViewById(R.id.detail_rating)
        val rate: TextView = view.findViewById(R.id.detail_rate)
    }
}
