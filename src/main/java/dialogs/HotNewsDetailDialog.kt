/*
 * Shows one promotion in a custom view inside an AlertDialog. show() stores the promotion and the
 * optional bonuses in the fragment's arguments, and onCreateDialog reads them back from there.
 * Every text row goes through setOrHide, which hides rows with nothing to show. The progress row
 * uses rewardStep to get the number of purchases a reward takes, and the matching bonus count to
 * place the customer inside the current cycle.
 */
package dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cyrafen.rusap.R
import com.cyrafen.rusap.api.models.response.HotNewsDetail
import com.cyrafen.rusap.api.models.response.PromotionBonuses
import com.cyrafen.rusap.api.models.response.PromotionSystemType
import utils.DateFormatter

/**
 * A promotion in full: name, description, dates, link, its QR code or the customer's referral
 * code, and the customer's progress in it (the bonus whose system name is the promotion's type).
 */
class HotNewsDetailDialog : DialogFragment() {

    companion object {
        private const val ARG_ITEM = "item"
        private const val ARG_BONUSES = "bonuses"

        /**
         * bonuses may be null; in that case the progress row and bar are hidden.
         */
        fun show(fm: FragmentManager, item: HotNewsDetail, bonuses: PromotionBonuses?) {
            val dialog = HotNewsDetailDialog()
            dialog.arguments = Bundle().apply {
                putParcelable(ARG_ITEM, item)
                putParcelable(ARG_BONUSES, bonuses)
            }
            dialog.show(fm, "hot_news_detail")
        }

        /**
         * Purchases a promotion's reward takes: every 10th purchase, every 6th coffee; 0 = none.
         */
        fun rewardStep(type: String?): Int = when (PromotionSystemType.getValuePromotionSystemType(type)) {
            PromotionSystemType.FOR_TEN_PURCHASE -> 10
            PromotionSystemType.SIXTH_COFFEE_AS_PRESENT -> 6
            // Every type mapped to ELSE gives 0, which onCreateDialog treats as a promotion
            // without progress.
            PromotionSystemType.ELSE -> 0
        }
    }

    /**
     * getParcelable(String) is deprecated on newer Android versions; the suppression covers the
     * two reads below.
     */
    @Suppress("DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // show() always stores the item, so the !! assumes the dialog was created through show().
        val item = args.getParcelable<HotNewsDetail>(ARG_ITEM)!!
        val bonuses = args.getParcelable<PromotionBonuses>(ARG_BONUSES)
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_hot_news_detail, null)

        // An empty fulldesc falls back to description, just as a null one does; if both are empty,
        // setOrHide hides the row.
        val description = item.fulldesc.takeUnless { it.isNullOrEmpty() } ?: item.description
        setOrHide(view.findViewById(R.id.hot_news_detail_description), description)
        val start = item.dateStart?.let { DateFormatter.format(it) }
        val end = item.dateEnd?.let { DateFormatter.format(it) }
        // The dates row shows only when both dates are present; a single missing date hides the
        // whole row.
        setOrHide(
            view.findViewById(R.id.hot_news_detail_dates),
            if (start != null && end != null) getString(R.string.promo_dates, start, end) else null
        )
        setOrHide(view.findViewById(R.id.hot_news_detail_link), item.url)
        // A QR code takes precedence over a referral code, so at most one of them is shown.
        val code = when {
            !item.qr_code.isNullOrEmpty() -> getString(R.string.promo_qr_code, item.qr_code)
            !item.referralCode.isNullOrEmpty() -> getString(R.string.promo_referral_code, item.referralCode)
            else -> null
        }
        setOrHide(view.findViewById(R.id.hot_news_detail_code), code)

        // Progress only for a promotion counted in purchases and with a bonus of its type.
        val step = rewardStep(item.type)
        // Each bonus pairs a system name (first) with a count (second); the first pair whose name
        // equals the promotion's type is used.
        val bonus = bonuses?.bonuses?.firstOrNull { it.first == item.type }
        val progressText = view.findViewById<TextView>(R.id.hot_news_detail_progress_text)
        val progressBar = view.findViewById<ProgressBar>(R.id.hot_news_detail_progress)
        if (step > 0 && bonus != null) {
            // The count is taken modulo the step to place it in the current cycle. With step 10
            // and a count of 23, done is 3, so the text reads 3 of 10 and the bar sits at 3 of max
            // 10. A count that is an exact multiple of the step shows 0.
            val done = bonus.second % step
            progressText.text = getString(R.string.promo_progress, done, step)
            progressBar.max = step
            progressBar.progress = done
        } else {
            progressText.visibility = View.GONE
            progressBar.visibility = View.GONE
        }

        // The only button has a null listener and just closes the dialog.
        return AlertDialog.Builder(requireContext())
            .setTitle(item.name)
            .setView(view)
            .setPositiveButton(R.string.close, null)
            .create()
    }

    /**
     * A null or empty text hides the view; otherwise the text is set and the view keeps the
     * visibility it was inflated with.
     */
    private fun setOrHide(view: TextView, text: String?) {
        if (text.isNullOrEmpty()) {
            view.visibility = View.GONE
        } else {
            view.text = text
        }
    }
}
