/*
 * First screen of the three-step feedback flow hosted by FeedBack2. It reads a LastCheck from the
 * arguments and fills in the date, the sum and the list of positions. When the stars change, it
 * tells the host which step comes next and passes along the rating and the check id.
 */
package fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cyrafen.rusap.R
import com.cyrafen.rusap.api.models.response.LastCheck
import com.cyrafen.rusap.ui.activities.FeedBack2
import com.cyrafen.rusap.ui.widgets.RatingBarForPurchases
import common.Utils

/**
 * First step of the last-check feedback: the check's date, sum and positions, and the stars. Four or
 * five stars go straight to the comment; fewer ask what went wrong first.
 */
class Step1Fragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_step1, container, false)
        // The cast makes FeedBack2 the only supported host; the title view belongs to the
        // activity, so each step sets its own title.
        val host = requireActivity() as FeedBack2
        host.getTitleView().setText(R.string.step1_title)
        // Without a LastCheck the screen shows only the title, and the rating bar gets no
        // listener.
        val check = arguments?.getSerializable("last_check") as? LastCheck ?: return view
        view.findViewById<TextView>(R.id.step1_date).text = Utils.formatServerDate(check.dateCloseChek)
        view.findViewById<TextView>(R.id.step1_sum).text =
            getString(R.string.purchase_sum, String.format("%.2f", check.summChek))
        view.findViewById<TextView>(R.id.step1_positions).text =
            check.positionNameChek.orEmpty().joinToString("\n") { "• $it" }
        view.findViewById<RatingBarForPurchases>(R.id.step1_rating)
            .setListener(object : RatingBarForPurchases.OnRatingChangedListener {
                override fun onRatingChanged(currentRating: Int) {
                    // The flow moves on as soon as a rating is given, with no confirm button on
                    // this step.
                    if (currentRating >= TOP_RATING) host.showNoComplaintStep(currentRating, check.idChek)
                    else host.showStep2(currentRating, check.idChek)
                }
            })
        return view
    }

    companion object {
        const val TOP_RATING = 4
    }
}
