/*
 * Shows an explanatory AlertDialog with two buttons. The positive one uses Navigator to start
 * FeedbackOfPurchasesActivity from the hosting activity, and the other only closes the dialog.
 */
package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.cyrafen.rusap.R
import com.cyrafen.rusap.ui.activities.FeedbackOfPurchasesActivity
import navigation.Navigator

/**
 * Explains purchase evaluation; its button opens the purchases screen.
 */
class FeedbackDialog : DialogFragment() {

    /**
     * requireActivity() runs inside the click lambda, so the activity is looked up when the button
     * is pressed, while the dialog is attached.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.feedback_dialog_title)
            .setMessage(R.string.feedback_dialog_message)
            .setPositiveButton(R.string.feedback_dialog_open) { _, _ ->
                Navigator.from(requireActivity()).start(FeedbackOfPurchasesActivity::class.java)
            }
            .setNegativeButton(R.string.close, null)
            .create()
}
