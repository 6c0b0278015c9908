/*
 * Lists FAQ entries as question rows whose answers fold open in place. The expanded flag lives on
 * each copied item, and a tap flips it and rebinds only that row.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyrafen.rusap.R
import com.cyrafen.rusap.api.models.response.FaqItem

/**
 * FAQ questions; a tap on one shows or hides its answer.
 */
class FaqAdapter : RecyclerView.Adapter<FaqAdapter.Holder>() {

    private var items: List<FaqItem> = listOf()

    /**
     * Copies the items, so the expanded state belongs to this list only.
     */
    fun updateItems(list: List<FaqItem>) {
        items = list.map { it.copy() }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_faq, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.question.setText(item.question)
        holder.answer.setText(item.answer)
        // Visibility is set on every bind because holders are reused; a recycled row would
        // otherwise keep the previous item's open or closed state.
        holder.answer.visibility = if (item.expanded) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            item.expanded = !item.expanded
            // bindingAdapterPosition is read at tap time, so the right row is redrawn even if the
            // list shifted after binding.
            notifyItemChanged(holder.bindingAdapterPosition)
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val question: TextView = view.findViewById(R.id.faq_question)
        val answer: TextView = view.findViewById(R.id.faq_answer)
    }
}
