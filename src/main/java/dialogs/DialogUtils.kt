/*
 * Builds and shows MessageDialog fragments for two cases: a two-button question and a one-button
 * message. Each helper creates a MessageDialog, fills its public text and action fields and then
 * calls show(). MessageDialog reads those fields only when onCreateDialog builds the AlertDialog,
 * so they must be set before show(). A field left null falls back to no title, the OK label or no
 * negative button.
 */
package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cyrafen.rusap.R

object DialogUtils {

    /**
     * A question with two buttons; only the positive one runs onPositiveClick.
     */
    fun showConfirmDialog(
        fm: FragmentManager,
        title: String,
        message: String,
        positive: String,
        negative: String,
        onPositiveClick: () -> Unit
    ) {
        val dialog = MessageDialog()
        dialog.title = title
        dialog.message = message
        dialog.positive = positive
        dialog.negative = negative
        // The negative button is built with no listener, so only the positive choice reaches this
        // action; either button closes the dialog.
        dialog.onPositiveClick = onPositiveClick
        dialog.show(fm, "confirm_dialog")
    }

    /**
     * A message with an OK button; an empty message shows the general error text.
     */
    fun showMessage(fm: FragmentManager, message: String) {
        // Title, button labels and action stay null, so the dialog has no title and one OK button
        // that only closes it.
        val dialog = MessageDialog()
        dialog.message = message
        dialog.show(fm, "message_dialog")
    }

    /**
     * A plain AlertDialog in a fragment; the texts and the action are set by DialogUtils.
     */
    class MessageDialog : DialogFragment() {
        var title: String? = null
        var message: String? = null
        var positive: String? = null
        var negative: String? = null
        var onPositiveClick: (() -> Unit)? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // A null message stays null and shows no text; only an empty string becomes
            // R.string.error. A null positive label becomes R.string.ok.
            val builder = AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMessage(message?.ifEmpty { getString(R.string.error) })
                .setPositiveButton(positive ?: getString(R.string.ok)) { _, _ -> onPositiveClick?.invoke() }
            // The negative button exists only when a label was given, as showConfirmDialog does;
            // showMessage leaves it null.
            if (negative != null) {
                builder.setNegativeButton(negative, null)
            }
            return builder.create()
        }
    }
}
