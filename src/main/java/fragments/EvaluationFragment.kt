/*
 * Lets the user rate each product of one purchase and pick answers, then sends the result.
 * onCreateView reads the TransferItem argument and builds one row per product. Each row's rating
 * bar writes into ratings and clears that product's answers, and loadAnswers fetches the choices
 * for those stars as check boxes that edit answers. Both maps are keyed by product code and are
 * shared by the rows, loadAnswers and save. save turns them into an InfoRatingPurchases request
 * and, on success, lets EvaluationOfPurchasesActivity finish with a result.
 */
package fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import callbacks.ResultCallback
import com.cyrafen.MyApplication
import com.cyrafen.rusap.R
import com.cyrafen.rusap.api.models.response.ActiveResp
import com.cyrafen.rusap.api.models.response.DetailResponse
import com.cyrafen.rusap.api.models.response.InfoRatingPurchases
import com.cyrafen.rusap.api.models.response.Products
import com.cyrafen.rusap.ui.activities.EvaluationOfPurchasesActivity
import com.cyrafen.rusap.ui.widgets.RatingBarForPurchases
import common.TransferItem
import common.Utils
import java.io.Serializable

/**
 * Rates the products of one purchase: stars for each product and, for the given stars, the answer
 * choices the backend offers. Save sends the rated products and returns to the purchases list.
 */
class EvaluationFragment : Fragment() {
    /**
     * Null when the argument is missing or is not a TransferItem; then no rows are built and save
     * and loadAnswers return at once.
     */
    private var transfer: TransferItem? = null
    /**
     * Product code mapped to stars. Only rated products have an entry, and save sends exactly
     * these, in the order each product was first rated.
     */
    private val ratings = LinkedHashMap<String, Int>()
    /**
     * Product code mapped to the ticked answer ids; because it is a set, ticking the same id twice
     * keeps one copy.
     */
    private val answers = HashMap<String, MutableSet<String>>()
    /**
     * Assigned in onCreateView before any row exists, so updateSave never runs before it is set.
     */
    private lateinit var saveButton: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_evaluation, container, false)
        // The safe cast yields null for a missing value or one of any other type.
        transfer = arguments?.getSerializable(ARG_TRANSFER) as? TransferItem
        saveButton = view.findViewById(R.id.evaluation_save)
        saveButton.setOnClickListener { save() }
        // Back finishes the activity without sending anything.
        view.findViewById<View>(R.id.evaluation_back).setOnClickListener { requireActivity().finish() }
        // The back and save listeners are wired before this early return, so without a transfer
        // the screen can still be closed.
        val transfer = transfer ?: return view
        view.findViewById<TextView>(R.id.evaluation_date).text = Utils.formatDate(transfer.date, "dd.MM.yyyy HH:mm")
        view.findViewById<TextView>(R.id.evaluation_sum).text =
            getString(R.string.purchase_sum, String.format("%.2f", transfer.sum))
        val container = view.findViewById<LinearLayout>(R.id.evaluation_products)
        transfer.products.forEach { container.addView(productRow(inflater, container, it)) }
        // Runs after the rows are built, so products rated earlier already count and such a
        // purchase opens with Save enabled.
        updateSave()
        return view
    }

    private fun productRow(inflater: LayoutInflater, parent: ViewGroup, product: Products): View {
        val row = inflater.inflate(R.layout.item_evaluation_product, parent, false)
        val code = product.code.orEmpty()
        val answersView = row.findViewById<LinearLayout>(R.id.product_answers)
        row.findViewById<TextView>(R.id.product_name).text = product.name
        val bar = row.findViewById<RatingBarForPurchases>(R.id.product_rating)
        // A purchase rated before starts with its stars and answers.
        val vote = product.vote ?: 0
        // A vote of 0 or null means not rated: the bar stays empty and no map entries are made.
        if (vote > 0) {
            bar.setRating(vote)
            ratings[code] = vote
            // The earlier answers are copied into a mutable set so the check boxes can edit them.
            answers[code] = product.answ.orEmpty().toMutableSet()
            loadAnswers(code, vote, answersView)
        }
        bar.setListener(object : RatingBarForPurchases.OnRatingChangedListener {
            override fun onRatingChanged(currentRating: Int) {
                ratings[code] = currentRating
                // New stars drop the answers chosen for the old stars, since loadAnswers fetches
                // the choices for each rating separately.
                answers[code] = mutableSetOf()
                updateSave()
                // The old boxes stay on screen until the new list arrives and replaces them.
                loadAnswers(code, currentRating, answersView)
            }
        })
        return row
    }

    /** The answer choices for [rating] stars, as check boxes under the product. */
    private fun loadAnswers(code: String, rating: Int, answersView: LinearLayout) {
        // Without a transfer there is no check id to request options for, so nothing loads.
        val idChek = transfer?.id ?: return
        MyApplication.dataManager.getRatingOptions(idChek, rating, object : ResultCallback<List<ActiveResp>> {
            override fun onSuccess(data: List<ActiveResp>?) {
                // A later rating of the same product replaces these choices.
                if (view == null || ratings[code] != rating) return
                // A box starts ticked only if its id is in answers. Boxes restored from an earlier
                // vote start ticked; after a new rating they all start clear.
                answersView.removeAllViews()
                data.orEmpty().forEach { option ->
                    val box = CheckBox(answersView.context)
                    box.text = option.textResp
                    box.isChecked = answers[code]?.contains(option.idResp) == true
                    box.setOnCheckedChangeListener { _, checked ->
                        val chosen = answers.getOrPut(code) { mutableSetOf() }
                        if (checked) chosen.add(option.idResp) else chosen.remove(option.idResp)
                    }
                    answersView.addView(box)
                }
            }

            // A failure is only logged, and the boxes already shown stay.
            override fun onError(error: Throwable) {
                error.printStackTrace()
            }
        })
    }

    private fun updateSave() {
        // Save turns on once at least one product has stars; an alpha of 0.4 greys it out while it
        // is off.
        val enabled = ratings.isNotEmpty()
        saveButton.isEnabled = enabled
        saveButton.alpha = if (enabled) 1f else 0.4f
    }

    private fun save() {
        val transfer = transfer ?: return
        // Only rated products go into the request; unrated ones are left out entirely.
        val products = ratings.map { (code, rate) ->
            InfoRatingPurchases.RequestPurchases.Params.Products(code, rate, answers[code].orEmpty().toList())
        }
        // Example: products rated 5, 4 and 4 have a mean of 4.33, sent as 4; ratings 5 and 4 have
        // a mean of 4.5, which Math.round sends as 5.
        val request = InfoRatingPurchases(InfoRatingPurchases.RequestPurchases(
            InfoRatingPurchases.RequestPurchases.Params(
                phone = MyApplication.sessionName.orEmpty(),
                token = MyApplication.dataManager.authToken.orEmpty(),
                idChek = transfer.id,
                // The purchase's own rating is the rounded mean of its products' ratings.
                rating = Math.round(ratings.values.average()).toInt(),
                products = products
            )
        ))
        // Disabled while the request runs so that a second tap sends nothing more; onError turns
        // it back on through updateSave.
        saveButton.isEnabled = false
        MyApplication.dataManager.saveRating(request, object : ResultCallback<DetailResponse> {
            // When the host is not EvaluationOfPurchasesActivity, success leaves the screen as it
            // is.
            override fun onSuccess(data: DetailResponse?) {
                (activity as? EvaluationOfPurchasesActivity)?.finishWithResult()
            }

            override fun onError(error: Throwable) {
                // The UI work is skipped when the fragment's view has been destroyed before the
                // error arrives.
                if (view == null) return
                updateSave()
                AlertDialog.Builder(requireContext())
                    .setMessage(error.message ?: getString(R.string.server_offline))
                    .setPositiveButton(R.string.ok, null)
                    .show()
            }
        })
    }

    companion object {
        private const val ARG_TRANSFER = "transfer"

        /**
         * Any Serializable is accepted here, but onCreateView reads back only a TransferItem.
         */
        fun newInstance(transfer: Serializable?): Fragment =
            EvaluationFragment().apply { arguments = Bundle().apply { putSerializable(ARG_TRANSFER, transfer) } }
    }
}
