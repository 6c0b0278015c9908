/*
 * Shows one card's details in an alert built from a layout. Every value comes from the Card passed
 * as a parcelable argument and from CardsAdapter helpers. The dialog keeps no state of its own and
 * rebuilds from its arguments after recreation.
 */
package dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import adapters.CardsAdapter
import com.cyrafen.rusap.R
import com.cyrafen.rusap.api.models.response.Card
import utils.DateFormatter

/**
 * The card in full: number, balance, tier and percent, purchases needed to keep the tier and to
 * reach the next one, and the points that expire with their date.
 */
class CardDetailsDialog : DialogFragment() {

    companion object {
        private const val ARG_CARD = "card"

        fun newInstance(card: Card): DialogFragment {
            val dialog = CardDetailsDialog()
            dialog.arguments = Bundle().apply { putParcelable(ARG_CARD, card) }
            return dialog
        }
    }

    /**
     * getParcelable without a class argument is deprecated on newer APIs, so the warning is
     * suppressed here.
     */
    @Suppress("DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx = requireContext()
        // Non-null only when the dialog was created through newInstance; otherwise this throws.
        val card = requireArguments().getParcelable<Card>(ARG_CARD)!!
        val type = card.clientType
        // Inflated with no parent because the AlertDialog supplies the container.
        val view = LayoutInflater.from(ctx).inflate(R.layout.dialog_card_details, null)
        view.findViewById<TextView>(R.id.details_number).text = card.number
        view.findViewById<TextView>(R.id.details_balance).text = CardsAdapter.balanceText(ctx, card.balance)
        view.findViewById<TextView>(R.id.details_tier).text = type.name
        view.findViewById<TextView>(R.id.details_percent).text = getString(R.string.card_percent, type.percent)
        view.findViewById<TextView>(R.id.details_to_confirm).text =
            getString(R.string.card_to_confirm, CardsAdapter.toConfirm(card))
        // A forNextLevel of 0 marks the top tier, so the purchases-to-next-level line is replaced
        // by the top-level text.
        view.findViewById<TextView>(R.id.details_next_level).text = if (type.forNextLevel == 0) {
            getString(R.string.card_top_level)
        } else {
            getString(R.string.card_to_next_level, CardsAdapter.toNextLevel(card))
        }
        // total is truncated toward zero, e.g. 12.7 gives 12. A null total counts as nothing
        // expiring.
        val expiring = card.total?.toInt() ?: 0
        val expiringView = view.findViewById<TextView>(R.id.details_expiring)
        val dateView = view.findViewById<TextView>(R.id.details_expiring_date)
        if (expiring > 0) {
            expiringView.text = getString(R.string.card_expiring_points, CardsAdapter.balanceText(ctx, expiring))
            // Without an expiry date the date line stays visible but empty.
            dateView.text = card.dateDeleteScore?.let { getString(R.string.card_expiring_date, DateFormatter.format(it)) } ?: ""
        } else {
            expiringView.setText(R.string.card_nothing_expiring)
            // With nothing expiring, the date line is hidden entirely.
            dateView.visibility = View.GONE
        }
        return AlertDialog.Builder(ctx)
            .setTitle(card.card)
            .setView(view)
            .setPositiveButton(R.string.close, null)
            .create()
    }
}
