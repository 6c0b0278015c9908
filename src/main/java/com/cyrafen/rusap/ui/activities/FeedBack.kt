/*
 * Collects star ratings for a kiosk's questions and submits them with a free-text comment.
 * onCreate reads the kiosk from the navigation extras and wires the back and Done buttons; when a
 * kiosk is present it fetches the questions asynchronously. showQuestions builds one row per
 * question, and each row's rating listener writes into the shared answers map, then updates the
 * comment hint and the Done button. submitFeedback turns that map into AnswerItems and sends them.
 * On success a thank-you dialog closes the screen.
 */
package com.cyrafen.rusap.ui.activities

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import callbacks.ResultCallback
import com.cyrafen.MyApplication
import com.cyrafen.rusap.R
import com.cyrafen.rusap.api.models.requests.AnswerItem
import com.cyrafen.rusap.api.models.response.KioskItem
import com.cyrafen.rusap.api.models.response.QuestionItem
import com.cyrafen.rusap.ui.widgets.CustomRatingBar
import navigation.Navigator
import java.util.Hashtable

class FeedBack : BaseActivity() {

	/**
	 * Disabled views are dimmed to half opacity; the view must be non-null because of the forced
	 * unwrap.
	 */
	private fun setViewEnabled(isEnabled: Boolean, view: View?) {
		view!!.isEnabled = isEnabled
		view.alpha = if (isEnabled) 1.0f else 0.5f
	}

	private var kioskItem: KioskItem? = null

	private var commentEdit: EditText? = null
	private var doneBtn: View? = null

	/**
	 * Maps question id to its latest rating, so rating the same question twice overwrites it and
	 * size counts distinct questions answered.
	 */
	private val answers: MutableMap<String, Int> = Hashtable()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_feedback)

		Navigator.extras(this).apply {
			this?.let {
				kioskItem = it.get("kiosk_id") as KioskItem
			}
		}

		setupListeners()

		// Without a kiosk no questions are requested, and Done stays disabled from setupListeners.
		kioskItem ?: return

		loadQuestions()
	}

	private fun showQuestions(questions: List<QuestionItem>) {
		findViewById<TextView>(R.id.kiosk_name).text = kioskItem!!.name
		findViewById<TextView>(R.id.kiosk_address).text = kioskItem!!.address

		val container: ViewGroup? = findViewById<LinearLayout>(R.id.container)
		questions.forEach { question ->
			val view = LayoutInflater.from(this)
				.inflate(R.layout.item_question, null, false)
			view.apply {
				findViewById<TextView>(R.id.q_name).apply {
					typeface = Typeface.createFromAsset(assets, getString(R.string.roboto_regular))
					text = question.question
				}
				findViewById<CustomRatingBar>(R.id.q_rate).apply {
					setListener { rating ->
						answers[question.id] = rating
						// Any stored rating below 5 switches the hint. For example, ratings {5, 4}
						// give the "what we can do best" hint, while all 5s give the plain comment
						// hint.
						var isLowRating = false
						answers.entries.forEach {
							if (it.value < 5) {
								isLowRating = true
							}
						}
						commentEdit!!.setHint(if (isLowRating) R.string.what_we_can_do_best else R.string.your_comment)
						// Done becomes available once two answers are given, or every answer when
						// there are fewer questions
						setViewEnabled(answers.size >= minOf(2, questions.size), doneBtn)
					}
				}
			}
			container?.addView(view)
		}

		// The comment field is looked up and shown only after the question rows are added.
		commentEdit = findViewById(R.id.editComment)
		commentEdit?.visibility = View.VISIBLE
	}

	private fun setupListeners() {
		findViewById<View>(R.id.back).setOnClickListener {
			finish()
		}

		doneBtn = findViewById(R.id.doneBtn)
		doneBtn?.setOnClickListener {
			submitFeedback()
		}
		// Done starts disabled and is re-enabled only by the rating listeners in showQuestions.
		setViewEnabled(false, doneBtn)
	}

	private fun loadQuestions() {
		showProgress(getString(R.string.please_wait))
		MyApplication.dataManager.getQuestions(kioskItem!!.id, object : ResultCallback<List<QuestionItem>> {
			override fun onSuccess(result: List<QuestionItem>) {
				hideProgress()
				showQuestions(result)
			}

			override fun onError(e: Throwable) {
				hideProgress()
				handleError(e)
			}
		})
	}

	private fun submitFeedback() {
		val list = mutableListOf<AnswerItem>()
		// Unanswered questions produce no AnswerItem.
		answers.forEach { (key, value) ->
			list.add(AnswerItem(key, value))
		}

		showProgress(getString(R.string.please_wait))
		// The comment text is sent as typed and may be empty.
		MyApplication.dataManager.submitAnswers(kioskItem!!.id, commentEdit!!.text.toString(), list,
			object : ResultCallback<String> {
				override fun onSuccess(result: String) {
					hideProgress()
					showThanksDialog()
				}

				override fun onError(e: Throwable) {
					hideProgress()
					handleError(e)
				}
			})
	}

	private fun showThanksDialog() {
		val builder = AlertDialog.Builder(this)

		builder.setMessage("Спасибо за Ваш отзыв!")
		// Pressing Ok also closes the feedback screen.
		builder.setPositiveButton("Ok") { dialog, _ -> finish() }
		builder.create().show()
	}
}
