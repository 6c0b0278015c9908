/*
 * Shows a yes/no AlertDialog before an offer is bought. show() creates the fragment, stores the
 * caller's action in onConfirm and shows the dialog under the tag "confirm_offer". The positive
 * button invokes that action.
 */
package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cyrafen.rusap.R

/**
 * Asks the user to confirm buying an offer; "yes" runs the given action.
 */
class ConfirmDialog : DialogFragment() {
    /**
     * Set only by show() and held in the fragment instance, not in its arguments; while null,
     * "yes" runs nothing.
     */
    private var onConfirm: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // After a recreation the action is gone and "yes" only closes the dialog.
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.offer_confirm_title)
            .setMessage(R.string.offer_confirm_message)
            .setPositiveButton(R.string.yes) { _, _ -> onConfirm?.invoke() }
            .setNegativeButton(R.string.no, null)
            .create()
    }

    companion object {
        /**
         * The "no" button gets a null listener, so declining only dismisses the dialog; both
         * buttons close it.
         */
        fun show(fm: FragmentManager, onConfirm: () -> Unit) {
            val dialog = ConfirmDialog()
            dialog.onConfirm = onConfirm
            dialog.show(fm, "confirm_offer")
        }
    }
}
