/*
 * Middle step of the feedback flow. It loads the rating options for the check and the stars from
 * step 1, shows one check box per option, and tracks the ticked ids in chosen. Next publishes
 * those ids as a fragment result on the parent FragmentManager, which Step3Fragment listens for,
 * and then asks the host for the comment step.
 */
package fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import callbacks.ResultCallback
import com.cyrafen.MyApplication
import com.cyrafen.rusap.R
import com.cyrafen.rusap.api.models.response.ActiveResp
import com.cyrafen.rusap.ui.activities.FeedBack2

/**
 * Second step: the check's rating options for the chosen stars, to tick. Next hands the ticked
 * ids to the comment step (fragment result [COMPLAINTS]).
 */
class Step2Fragment : Fragment() {
    /**
     * Ticked ids in the order they were ticked; unticking removes the first equal id.
     */
    private val chosen = ArrayList<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_step2, container, false)
        val host = requireActivity() as FeedBack2
        host.getTitleView().setText(R.string.step2_title)
        // Both values come from the arguments the host sets; a missing idCheck becomes an empty
        // string.
        val rating = requireArguments().getInt("rating")
        val idCheck = requireArguments().getString("idCheck").orEmpty()
        val options = view.findViewById<LinearLayout>(R.id.step2_options)
        view.findViewById<View>(R.id.step2_next).setOnClickListener {
            // The result is set before the next step is shown. A copy is sent, so later ticks here
            // don't change it, and with nothing ticked an empty list is sent.
            parentFragmentManager.setFragmentResult(COMPLAINTS, Bundle().apply { putStringArrayList(COMPLAINTS, ArrayList(chosen)) })
            host.showComplaintStep(rating, idCheck)
        }
        MyApplication.dataManager.getRatingOptions(idCheck, rating, object : ResultCallback<List<ActiveResp>> {
            override fun onSuccess(data: List<ActiveResp>?) {
                // The answer may arrive after the view is destroyed; then no boxes are added.
                if (this@Step2Fragment.view == null) return
                // With no options from the server the list stays empty, and Next still works.
                data.orEmpty().forEach { option -> options.addView(optionBox(option)) }
            }

            override fun onError(error: Throwable) {
                if (this@Step2Fragment.view != null) host.handleError(error)
            }
        })
        return view
    }

    private fun optionBox(option: ActiveResp): CheckBox {
        val box = CheckBox(requireContext())
        box.text = option.textResp
        box.setOnCheckedChangeListener { _, checked ->
            option.isChecked = checked
            if (checked) chosen.add(option.idResp) else chosen.remove(option.idResp)
        }
        return box
    }

    companion object {
        const val COMPLAINTS = "complaints"
    }
}
