/*
 * Binds each loyalty card to one row of the cards list. The screen feeds it through setCards and
 * setLoyaltyCard, in either order, and each call redraws every row. Row text comes from the
 * companion helpers, which set a card's sums against its tier's thresholds to get the points still
 * needed and a percent for the progress bar.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyrafen.rusap.R
import com.cyrafen.rusap.api.models.response.Card
import utils.DateFormatter

/**
 * The customer's cards: balance, tier and its percent, progress to the next tier, points that
 * expire soon, and a mark on the loyalty card. A tap hands the card to onClick.
 */
class CardsAdapter(
    private val context: Context,
    private val onClick: (Card) -> Unit
) : RecyclerView.Adapter<CardsAdapter.Holder>() {

    private var cards: List<Card> = listOf()
    /**
     * Number of the card to mark; null or empty marks none, and it matters only when it equals
     * some card's number.
     */
    private var loyaltyCard: String? = null

    fun setCards(list: List<Card>) {
        cards = list
        notifyDataSetChanged()
    }

    fun setLoyaltyCard(number: String?) {
        loyaltyCard = number
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = cards.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_card, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val card = cards[position]
        val type = card.clientType
        holder.name.text = card.card
        holder.number.text = card.number
        holder.balance.text = balanceText(context, card.balance)
        holder.tier.text = context.getString(R.string.card_tier, type.name, type.percent)
        // The bar runs from 0 to 100, so nextLevelProgress can fill it with a percent as it is.
        holder.progress.max = 100
        holder.progress.progress = nextLevelProgress(card)
        // A forNextLevel of 0 marks the top tier, where there is nothing to count down to;
        // nextLevelProgress shows that case as a full bar.
        holder.nextLevel.text = if (type.forNextLevel == 0) {
            context.getString(R.string.card_top_level)
        } else {
            context.getString(R.string.card_to_next_level, toNextLevel(card))
        }
        // total, cut to an Int, is the expiring count; a null total or one under 1 hides the line.
        // The text is set either way, and the delete date is added on a second line only when the
        // card has one.
        val expiring = card.total?.toInt() ?: 0
        holder.expiring.visibility = if (expiring > 0) View.VISIBLE else View.GONE
        holder.expiring.text = context.getString(R.string.card_expiring_points, balanceText(context, expiring)) +
            (card.dateDeleteScore?.let { "\n" + context.getString(R.string.card_expiring_date, DateFormatter.format(it)) } ?: "")
        // The isNullOrEmpty check keeps a card whose number is null or empty from matching a
        // loyalty card that is not set.
        holder.loyalty.visibility =
            if (!loyaltyCard.isNullOrEmpty() && loyaltyCard == card.number) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { onClick(card) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.card_name)
        val number: TextView = view.findViewById(R.id.card_number)
        val balance: TextView = view.findViewById(R.id.card_balance)
        val tier: TextView = view.findViewById(R.id.card_tier)
        val progress: ProgressBar = view.findViewById(R.id.card_progress)
        val nextLevel: TextView = view.findViewById(R.id.card_next_level)
        val expiring: TextView = view.findViewById(R.id.card_expiring)
        val loyalty: TextView = view.findViewById(R.id.card_loyalty)
    }

    companion object {
        /**
         * "1250 баллов": the number and the plural of "балл" for it.
         */
        fun balanceText(context: Context, points: Int): String =
            "$points " + context.resources.getQuantityString(R.plurals.balls, points)

        /**
         * Purchases still needed for the next tier (summApp against the tier's forNextLevel).
         */
        fun toNextLevel(card: Card): Int = maxOf(0, card.clientType.forNextLevel - card.summApp)

        /**
         * Purchases still needed to keep the tier (summConf against the tier's toConfirm).
         */
        fun toConfirm(card: Card): Int = maxOf(0, card.clientType.toConfirm - card.summConf)

        /**
         * Percent of the way to the next tier; the top tier (forNextLevel 0) is full.
         */
        fun nextLevelProgress(card: Card): Int {
            val target = card.clientType.forNextLevel
            // Guards the division below; a zero or negative target counts as the top tier.
            if (target <= 0) return 100
            // summApp is clamped into 0..target first, so the result stays within 0..100. With
            // target 5000 and summApp 1250 it gives 125000 / 5000 = 25; 6000 gives 100 and a
            // negative sum gives 0. Integer division rounds down, so 4999 gives 99.
            return (card.summApp.coerceIn(0, target) * 100) / target
        }
    }
}
