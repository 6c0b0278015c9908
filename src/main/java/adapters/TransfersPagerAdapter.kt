/*
 * Backs a two-tab pager for moving points by phone number. Position 0 is the send page and
 * position 1 the request page, because the position becomes the page's mode and only mode 0 means
 * send. Each page checks its input, calls the data manager and shows the answer in a dialog. After
 * a successful send it reloads the cards to update the balance shown by the host activity.
 */
package adapters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import callbacks.ResultCallback
import com.cyrafen.MyApplication
import com.cyrafen.rusap.R
import com.cyrafen.rusap.api.models.response.Card
import com.cyrafen.rusap.api.models.response.DetailResponse
import com.cyrafen.rusap.ui.activities.BaseActivity

/**
 * Two pages: send points to a phone number and request points from one. Both start prefilled with
 * the given number and sum.
 */
class TransfersPagerAdapter(
    fm: FragmentManager,
    private val cardNumber: String,
    private val sum: String,
    private val titles: Array<String>
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = 2

    /**
     * The position itself is the mode, so the titles must come in the same order: send first, then
     * request.
     */
    override fun getItem(position: Int): Fragment = PageFragment.newInstance(position, cardNumber, sum)

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    /** One page: a phone number, a sum and the button that sends or requests. */
    class PageFragment : Fragment() {
        /**
         * Bound in onCreateView; submit and the callbacks rely on that having run.
         */
        private lateinit var phoneEdit: EditText
        private lateinit var sumEdit: EditText

        /**
         * Any mode other than MODE_SEND, here 1, makes a request page.
         */
        private val isSend: Boolean get() = requireArguments().getInt(ARG_MODE) == MODE_SEND

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val view = inflater.inflate(R.layout.page_transfer, container, false)
            phoneEdit = view.findViewById(R.id.transfer_phone)
            sumEdit = view.findViewById(R.id.transfer_sum)
            view.findViewById<TextView>(R.id.transfer_hint)
                .setText(if (isSend) R.string.transfer_send_hint else R.string.transfer_request_hint)
            val button = view.findViewById<Button>(R.id.transfer_button)
            button.setText(if (isSend) R.string.transfer else R.string.transfer_request_up)
            button.setOnClickListener { submit() }
            // Prefills only on first creation; after recreation the restored field text is kept
            // instead of the original arguments.
            if (savedInstanceState == null) {
                phoneEdit.setText(requireArguments().getString(ARG_NUMBER))
                sumEdit.setText(requireArguments().getString(ARG_SUM))
            }
            return view
        }

        private fun submit() {
            val phone = normalizePhone(phoneEdit.text.toString())
            // Anything that is not a whole number, such as "12.5" or a blank field, becomes 0 and
            // is rejected below along with negative sums.
            val amount = sumEdit.text.toString().trim().toIntOrNull() ?: 0
            // The phone is checked before the sum, so when both are wrong only the phone message
            // appears.
            when {
                phone == null -> message(getString(R.string.transfer_wrong_phone))
                amount <= 0 -> message(getString(R.string.transfer_wrong_sum))
                else -> send(phone, amount)
            }
        }

        private fun send(phone: String, amount: Int) {
            // The host must be a BaseActivity, which provides the progress and error handling; any
            // other host fails here with a cast error.
            val activity = requireActivity() as BaseActivity
            activity.showProgress(getString(R.string.please_wait))
            val callback = object : ResultCallback<DetailResponse> {
                override fun onSuccess(data: DetailResponse?) {
                    // The spinner is hidden before the isAdded check, so it goes away even when
                    // the page has left its activity in the meantime.
                    activity.hideProgress()
                    // Once the page is detached its fields and getString can no longer be used, so
                    // the rest is skipped.
                    if (!isAdded) return
                    sumEdit.setText("")
                    // The server's message is preferred; without one, a local text that fits the
                    // mode is shown.
                    message(data?.message ?: getString(if (isSend) R.string.transfer_sent else R.string.transfer_requested))
                    if (isSend) refreshBalance()
                }

                override fun onError(error: Throwable) {
                    activity.hideProgress()
                    if (isAdded) activity.handleError(error)
                }
            }
            // Both calls share one callback; only the data-manager method differs by mode.
            if (isSend) MyApplication.dataManager.sendPoints(phone, amount, callback)
            else MyApplication.dataManager.requestPoints(phone, amount, callback)
        }

        /** Fetches the cards again and shows the new balance of the first one on the screen. */
        private fun refreshBalance() {
            MyApplication.dataManager.fetchCards(object : ResultCallback<List<Card>> {
                override fun onSuccess(data: List<Card>?) {
                    // A null or empty card list leaves the shown balance as it was.
                    val card = data?.firstOrNull() ?: return
                    val activity = activity ?: return
                    // The views are looked up in the host activity and may be missing there, in
                    // which case nothing is written.
                    activity.findViewById<TextView>(R.id.ballsValue)?.text = card.balance.toString()
                    activity.findViewById<TextView>(R.id.ballsText)?.text =
                        activity.resources.getQuantityString(R.plurals.balls, card.balance)
                }

                override fun onError(error: Throwable) {
                    // A failed refresh is only logged, because the transfer itself has already
                    // succeeded.
                    error.printStackTrace()
                }
            })
        }

        private fun message(text: String) {
            AlertDialog.Builder(requireContext()).setMessage(text).setPositiveButton(R.string.ok, null).show()
        }

        companion object {
            private const val ARG_MODE = "mode"
            private const val ARG_NUMBER = "number"
            private const val ARG_SUM = "sum"
            private const val MODE_SEND = 0

            fun newInstance(mode: Int, number: String, sum: String): PageFragment = PageFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_MODE, mode)
                    putString(ARG_NUMBER, number)
                    putString(ARG_SUM, sum)
                }
            }

            /**
             * The digits of a Russian mobile number as the backend keeps phones, "7" + 10 digits;
             * null when the input is not one. "+7 912 345-67-89", "89123456789" and "9123456789"
             * all give "79123456789".
             */
            fun normalizePhone(input: String): String? {
                // Every non-digit is dropped, so spaces, brackets, dashes and the plus sign make
                // no difference: "8 (912) 345-67-89" passes, while 12 digits, or 11 digits
                // starting with 9, give null.
                val digits = input.filter { it.isDigit() }
                return when {
                    digits.length == 10 -> "7$digits"
                    digits.length == 11 && (digits[0] == '7' || digits[0] == '8') -> "7" + digits.substring(1)
                    else -> null
                }
            }
        }
    }
}
