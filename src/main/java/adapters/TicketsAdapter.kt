/*
 * Binds coupon tickets to rows of the coupons list. The screen replaces the whole list through
 * setItems, which redraws every row, and each row reads only its own ticket.
 */
package adapters

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyrafen.rusap.R
import com.cyrafen.rusap.api.models.response.Ticket
import utils.DateFormatter
import utils.loadImage

/**
 * Coupons with picture, name, short description and end date; a tap hands the coupon to [onClick].
 */
class TicketsAdapter(private val context: Context, private val onClick: (Ticket) -> Unit) :
    RecyclerView.Adapter<TicketsAdapter.ViewHolder>() {

    private var items: List<Ticket> = emptyList()

    fun setItems(items: List<Ticket>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ticket, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val ticket = items[position]
        holder.image.loadImage(ticket.picUrl, R.drawable.ic_cupon_no_pic)
        holder.name.text = ticket.name
        // The description may hold HTML, which is rendered as styled text; a null description
        // renders as empty.
        holder.description.text = Html.fromHtml(ticket.description.orEmpty())
        val end = ticket.dateEnd
        // Visibility and text are handled separately. A ticket without an end date hides the line,
        // and any old text left from a previous ticket stays hidden with it.
        holder.end.visibility = if (end == null) View.GONE else View.VISIBLE
        if (end != null) holder.end.text = context.getString(R.string.ticket_end, DateFormatter.format(end))
        holder.itemView.setOnClickListener { onClick(ticket) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.ticket_image)
        val name: TextView = view.findViewById(R.id.ticket_name)
        val description: TextView = view.findViewById(R.id.ticket_description)
        val end: TextView = view.findViewById(R.id.ticket_end)
    }
}
