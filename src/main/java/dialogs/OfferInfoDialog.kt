/*
 * Shows a SpecialOffer in an AlertDialog. show() puts the offer in the fragment's arguments, and
 * onCreateDialog reads it back. It joins the description and the dates into one HTML string and
 * renders it with Html.fromHtml. When the offer has a URL, a neutral button opens it through
 * openLink.
 */
package dialogs

import android.app.Dialog
import android.os.Bundle
import android.text.Html
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cyrafen.rusap.R
import com.cyrafen.rusap.api.models.response.SpecialOffer
import utils.openLink

/**
 * The offer in full: its name, full description, dates and, when it has one, a button to its link.
 */
class OfferInfoDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val offer = requireArguments().getParcelable<SpecialOffer>(ARG_OFFER)!!
        // fullDesc is preferred; only a null one falls back to description, and with both null the
        // text starts empty. The text is parsed as HTML, so tags in it are rendered, not shown.
        val text = StringBuilder(offer.fullDesc ?: offer.description ?: "")
        // Dates are added when either end is present, and a missing end is formatted as an empty
        // string. The <br><br> leaves a blank line between the description and the dates.
        if (!offer.dateStart.isNullOrEmpty() || !offer.dateEnd.isNullOrEmpty()) {
            text.append("<br><br>").append(getString(R.string.offer_dates, offer.dateStart.orEmpty(), offer.dateEnd.orEmpty()))
        }
        val context = requireContext()
        val builder = AlertDialog.Builder(context)
            .setTitle(offer.name)
            .setMessage(Html.fromHtml(text.toString()))
            .setPositiveButton(R.string.ok, null)
        val url = offer.offerUrl
        if (!url.isNullOrEmpty()) {
            // url is a local val checked above, so the lambda opens the link the offer had when
            // the dialog was built.
            builder.setNeutralButton(R.string.offer_link) { _, _ -> context.openLink(url) }
        }
        return builder.create()
    }

    companion object {
        private const val ARG_OFFER = "offer"

        fun show(fm: FragmentManager, offer: SpecialOffer) {
            val dialog = OfferInfoDialog()
            dialog.arguments = Bundle().apply { putParcelable(ARG_OFFER, offer) }
            dialog.show(fm, "offer_info")
        }
    }
}
