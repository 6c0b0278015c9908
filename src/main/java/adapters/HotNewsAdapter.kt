/*
 * Shows a fixed list of hot-news promotions as picture-and-name cards. The list is given once at
 * construction and cannot be replaced, so there is no setter or refresh.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyrafen.rusap.R
import com.cyrafen.rusap.api.models.response.HotNewsDetail
import utils.loadImage

/**
 * The hot-news carousel: each promotion's picture and name. A tap hands the item and its
 * position to onClick.
 */
class HotNewsAdapter(
    private val items: List<HotNewsDetail>,
    private val onClick: (HotNewsDetail, Int) -> Unit
) : RecyclerView.Adapter<HotNewsAdapter.Holder>() {

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_hot_news, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.image.loadImage(item.picUrl, R.drawable.ic_hot_news_placeholder)
        // A null name shows as an empty title rather than the text "null".
        holder.name.text = item.name.orEmpty()
        // The position passed to onClick is read when the tap happens, not captured at bind time,
        // so it stays right if rows moved.
        holder.itemView.setOnClickListener { onClick(item, holder.bindingAdapterPosition) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.hot_news_image)
        val name: TextView = view.findViewById(R.id.hot_news_name)
    }
}
