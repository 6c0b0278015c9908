/*
 * Shows an alert with the signed balance change and the resulting balance, each with its plural
 * form. show() packs both numbers into the arguments, and onCreateDialog reads them back.
 */
package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cyrafen.rusap.R

/**
 * Tells how the balance changed after buying an offer and what the balance is now.
 */
class BalanceDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val change = requireArguments().getInt(ARG_CHANGE)
        val balance = requireArguments().getInt(ARG_BALANCE)
        // Only positive changes get an explicit plus; negative ones already carry a minus, and
        // zero shows as 0.
        val signedChange = if (change > 0) "+$change" else change.toString()
        // The plural is chosen by magnitude, e.g. a change of -150 shows "-150" with the form for
        // 150.
        val message = getString(R.string.balance_change, signedChange,
            resources.getQuantityString(R.plurals.balls, Math.abs(change))) + "\n" +
            getString(R.string.balance_now, balance.toString(), resources.getQuantityString(R.plurals.balls, balance))
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.offer_activated)
            .setMessage(message)
            .setPositiveButton(R.string.ok, null)
            .create()
    }

    companion object {
        private const val ARG_CHANGE = "change"
        private const val ARG_BALANCE = "balance"

        /** [change] is signed, e.g. -150 after buying an offer priced 150. */
        fun show(fm: FragmentManager, change: Int, balance: Int) {
            val dialog = BalanceDialog()
            // The arguments survive recreation, e.g. on rotation, so the dialog rebuilds with the
            // same numbers.
            dialog.arguments = Bundle().apply {
                putInt(ARG_CHANGE, change)
                putInt(ARG_BALANCE, balance)
            }
            dialog.show(fm, "balance")
        }
    }
}
