/*
 * Lists special offers and gives each row one of three states: activated, affordable or out of
 * reach. The state comes from two places. One is the balance kept here, set at construction and
 * lowered by onOfferActivated. The other is each offer's personalCode, which that method fills in.
 * Clicks look the listener up when they happen, so it may be set after rows are bound.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyrafen.rusap.R
import com.cyrafen.rusap.api.models.response.ActivateOfferResponseDetail
import com.cyrafen.rusap.api.models.response.SpecialOffer

/**
 * Special offers with their price and state. An offer dearer than the balance cannot be bought;
 * an activated offer shows its personal code.
 */
class OffersAdapter(private val context: Context, private var balance: Int) :
    RecyclerView.Adapter<OffersAdapter.ViewHolder>() {

    private var items: List<SpecialOffer> = emptyList()
    /**
     * Null until setListener is called; taps before then do nothing.
     */
    private var listener: OfferClickListener<SpecialOffer>? = null

    fun setListener(listener: OfferClickListener<SpecialOffer>) {
        this.listener = listener
    }

    fun setItems(items: List<SpecialOffer>?) {
        // A null list shows as empty rather than failing.
        this.items = items ?: emptyList()
        notifyDataSetChanged()
    }

    /** Marks the bought offer activated with its personal code and takes its price off the balance. */
    fun onOfferActivated(result: ActivateOfferResponseDetail) {
        // Offers are matched by offerId; a result for an offer not in the list changes nothing,
        // not even the balance.
        val index = items.indexOfFirst { it.offerId == result.offerId }
        if (index < 0) return
        val offer = items[index]
        offer.personalCode = result.personalCode
        offer.personalUrl = result.personalUrl
        // The price comes from the local offer, not the response. A balance of 500 and a price of
        // 200 leave 300, and offers priced above 300 turn unaffordable on the redraw.
        balance -= offer.price
        // Every row is redrawn because the lower balance can change the state of offers other than
        // the one bought.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_offer, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val offer = items[position]
        // An offer counts as activated only by having a non-empty personal code.
        val activated = !offer.personalCode.isNullOrEmpty()
        val affordable = offer.price <= balance
        holder.name.text = offer.name
        holder.price.text = context.getString(R.string.offer_price, offer.price,
            context.resources.getQuantityString(R.plurals.balls, offer.price))
        // Activation is checked first, so an activated offer reads as activated even when its
        // price now exceeds the balance.
        holder.status.setText(when {
            activated -> R.string.offer_status_activated
            affordable -> R.string.offer_status_available
            else -> R.string.offer_status_no_balance
        })
        holder.status.setTextColor(ContextCompat.getColor(context,
            if (activated || affordable) R.color.colorGreen else R.color.red_color))
        holder.code.visibility = if (activated) View.VISIBLE else View.GONE
        holder.code.text = context.getString(R.string.offer_code, offer.personalCode.orEmpty())
        holder.buy.visibility = if (activated) View.GONE else View.VISIBLE
        // A price equal to the balance still counts as affordable.
        holder.buy.isEnabled = affordable
        holder.buy.alpha = if (affordable) 1f else 0.4f
        holder.info.setOnClickListener { listener?.onInfoClick(offer) }
        holder.buy.setOnClickListener { listener?.onOfferClick(offer) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.offer_name)
        val price: TextView = view.findViewById(R.id.offer_price)
        val status: TextView = view.findViewById(R.id.offer_status)
        val code: TextView = view.findViewById(R.id.offer_code)
        val info: View = view.findViewById(R.id.offer_info)
        val buy: Button = view.findViewById(R.id.offer_buy)
    }
}
