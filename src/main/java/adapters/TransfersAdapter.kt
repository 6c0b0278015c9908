/*
 * Lists a card's point transfers for the history screen. items is a public mutable list, and
 * changes to it show only after its owner notifies the adapter; getItem gives the screen a row's
 * transfer. Direction is derived from the sign of the amount alone.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyrafen.rusap.R
import com.cyrafen.rusap.api.models.response.TransferItem
import common.Utils

/**
 * A card's transfers: date, text, the amount (green and "+" when it came in, red and "−" when it
 * went out) and the other party's number. The screen appends pages to [items].
 */
class TransfersAdapter(var items: MutableList<TransferItem>, private val context: Context) :
    RecyclerView.Adapter<TransfersAdapter.ViewHolder>() {

    fun getItem(position: Int): TransferItem = items[position]

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_transfer, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.date.text = Utils.formatServerDate(item.date)
        holder.text.text = item.text
        // amout may be null, and then it counts as 0, which the next line treats as incoming.
        val amount = item.amout ?: 0
        // Zero counts as incoming, so a transfer of 0 prints "+0" in green.
        val incoming = amount >= 0
        // The sign is drawn separately, and the magnitude goes into both the text and the plural
        // lookup: an amount of −15 prints "−15" with the plural form for 15.
        holder.amount.text = (if (incoming) "+" else "−") + Math.abs(amount) + " " +
            context.resources.getQuantityString(R.plurals.balls, Math.abs(amount))
        holder.amount.setTextColor(ContextCompat.getColor(context, if (incoming) R.color.colorGreen else R.color.red_color))
        val correspondent = item.numberCorrespondent
        // Without a correspondent number the line is hidden; its text is still set, with an empty
        // number.
        holder.correspondent.visibility = if (correspondent.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Incoming rows name the sender through transfer_from and outgoing rows name the recipient
        // through transfer_to.
        holder.correspondent.text = context.getString(
            if (incoming) R.string.transfer_from else R.string.transfer_to, correspondent.orEmpty())
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val date: TextView = view.findViewById(R.id.transfer_date)
        val text: TextView = view.findViewById(R.id.transfer_text)
        val amount: TextView = view.findViewById(R.id.transfer_amount)
        val correspondent: TextView = view.findViewById(R.id.transfer_correspondent)
    }
}
