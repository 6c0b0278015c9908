/*
 * Renders the month selector as a row of chips. The adapter only reads each MonthItem's selected
 * flag and never changes it, so a new highlight appears only after the click handler updates the
 * flags and notifies this adapter.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyrafen.rusap.R
import common.MonthItem

/**
 * The month chips of the purchases screen; the selected one is highlighted. A tap hands the month
 * to [onClick], which changes the selection and redraws the list.
 */
class MonthAdapter(private val items: List<MonthItem>, private val onClick: (MonthItem) -> Unit) :
    RecyclerView.Adapter<MonthAdapter.ViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_month, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val context = holder.itemView.context
        holder.name.text = item.name
        // isSelected is set together with the explicit colors, so any state-based drawable in the
        // chip follows the same flag.
        holder.name.isSelected = item.selected
        // Both colors are chosen on every bind because holders are reused; an unselected chip must
        // undo a highlight left from another month.
        holder.name.setBackgroundColor(ContextCompat.getColor(context,
            if (item.selected) R.color.month_selected else R.color.month_normal))
        holder.name.setTextColor(ContextCompat.getColor(context,
            if (item.selected) R.color.month_selected_text else R.color.black))
        holder.itemView.setOnClickListener { onClick(item) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.month_name)
    }
}
