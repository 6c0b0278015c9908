/*
 * Final step of the feedback flow. onCreate registers for the Step2Fragment.COMPLAINTS result so
 * that the ticked reasons reach this fragment. The send button passes the stars, the check id,
 * those reasons and the trimmed comment to dataManager.sendInfo. The host shows progress until the
 * answer arrives and closes on success.
 */
package fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import callbacks.ResultCallback
import com.cyrafen.MyApplication
import com.cyrafen.rusap.R
import com.cyrafen.rusap.api.models.response.InfoResponse
import com.cyrafen.rusap.ui.activities.FeedBack2

/**
 * Last step: a comment, then the rating, the ticked reasons and the comment go to the backend and
 * the feedback screen closes.
 */
class Step3Fragment : Fragment() {
    /**
     * Empty unless step 2 delivered a result; on the no-complaint path it stays empty.
     */
    private var complaints = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with this fragment as the lifecycle owner, so a result set before the step
        // was shown is delivered once this fragment is started.
        parentFragmentManager.setFragmentResultListener(Step2Fragment.COMPLAINTS, this) { _, result ->
            complaints = result.getStringArrayList(Step2Fragment.COMPLAINTS) ?: ArrayList()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_step3, container, false)
        val host = requireActivity() as FeedBack2
        val isComplaint = requireArguments().getBoolean("isComplaint")
        host.getTitleView().setText(if (isComplaint) R.string.step3_title_complaint else R.string.step3_title)
        val comment = view.findViewById<EditText>(R.id.step3_comment)
        view.findViewById<View>(R.id.step3_send).setOnClickListener {
            // The comment is trimmed, so one made only of spaces is sent as empty.
            send(host, comment.text.toString().trim())
        }
        return view
    }

    private fun send(host: FeedBack2, comment: String) {
        val rating = requireArguments().getInt("rating")
        val idCheck = requireArguments().getString("idCheck").orEmpty()
        // Progress is shown before the request and hidden in both callbacks.
        host.showProgress(getString(R.string.please_wait))
        MyApplication.dataManager.sendInfo(rating, idCheck, complaints, comment, object : ResultCallback<InfoResponse> {
            override fun onSuccess(data: InfoResponse?) {
                host.hideProgress()
                Toast.makeText(host, R.string.feedback_thanks, Toast.LENGTH_SHORT).show()
                // finish closes the whole feedback activity, not just this step.
                host.finish()
            }

            override fun onError(error: Throwable) {
                host.hideProgress()
                host.handleError(error)
            }
        })
    }
}
