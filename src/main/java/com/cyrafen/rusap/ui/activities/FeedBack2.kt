/*
 * Runs a stepped feedback flow for the last check inside a single fragment container. onCreate
 * reads the LastCheck from the extras and adds Step1Fragment with those extras. The public
 * showStep2, showComplaintStep and showNoComplaintStep methods replace the container with the next
 * step, passing it the rating and idCheck. The close button and back press both go through
 * sendInfoAndFinish, which closes the screen only after its request returns.
 */
package com.cyrafen.rusap.ui.activities

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import callbacks.ResultCallback
import com.cyrafen.MyApplication
import com.cyrafen.rusap.R
import com.cyrafen.rusap.api.models.response.InfoResponse
import com.cyrafen.rusap.api.models.response.LastCheck
import fragments.Step1Fragment
import fragments.Step2Fragment
import fragments.Step3Fragment
import navigation.Navigator

class FeedBack2 : BaseActivity2() {

	private var lastCheck: LastCheck? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.feedback2)

		findViewById<View>(R.id.close_btn).setOnClickListener {
			sendInfoAndFinish()
		}

		Navigator.extras(this).apply {
			if (this != null) {
				lastCheck = get("last_check") as LastCheck
				if (lastCheck != null) {
					// Step1Fragment receives the whole extras bundle, including "last_check".
					showStep1(false, this)
				}
			}
		}
	}

	fun getTitleView(): TextView = findViewById<TextView>(R.id.title_tv)

	private fun showStep1(showComplaint: Boolean, bundle: Bundle) {
		val fragment = Step1Fragment()
		fragment.arguments = bundle
		// The first step is added, while later steps use replace, so only one step occupies the
		// container at a time.
		supportFragmentManager
			.beginTransaction()
			.add(R.id.fragment_placeholder, fragment, "step1")
			.commit()
	}

	/**
	 * Both complaint entry points lead to Step3Fragment; they differ only in the isComplaint flag.
	 */
	fun showComplaintStep(rating: Int, idCheck: String) {
		showStep3(true, rating, idCheck)
	}

	fun showNoComplaintStep(rating: Int, idCheck: String) {
		showStep3(false, rating, idCheck)
	}

	private fun showStep3(isComplaint: Boolean, rating: Int, idCheck: String?) {
		val fragment = Step3Fragment()
		val bundle = Bundle(3)
		bundle.apply {
			putBoolean("isComplaint", isComplaint)
			putInt("rating", rating)
			putString("idCheck", idCheck)
		}
		fragment.arguments = bundle

		supportFragmentManager
			.beginTransaction()
			.replace(R.id.fragment_placeholder, fragment, "step3")
			.commit()
	}

	fun showStep2(rating: Int, idCheck: String?) {
		val fragment = Step2Fragment()
		val bundle = Bundle(2)
		bundle.apply {
			putInt("rating", rating)
			putString("idCheck", idCheck)
		}
		fragment.arguments = bundle
		supportFragmentManager
			.beginTransaction()
			.replace(R.id.fragment_placeholder, fragment, "step2")
			.commit()
	}

	private fun sendInfoAndFinish() {
		val complaints = mutableListOf<String>()
		val progress = ProgressDialog(this)
		progress.setMessage(getString(R.string.please_wait))
		progress.show()
		// Sends rating 0, an empty complaint list and an empty comment for the check's id.
		MyApplication.dataManager.sendInfo(0, lastCheck!!.idChek, complaints, "", object : ResultCallback<InfoResponse> {
			override fun onSuccess(result: InfoResponse) {
				// The dialog is dismissed and the activity finished unless it is already destroyed,
				// also when it went to the background meanwhile.
				if (isDestroyed) return
				progress.dismiss()
				finish()
			}

			override fun onError(e: Throwable) {
				// Errors are only printed, and the screen still closes as on success.
				e.printStackTrace()
				if (isDestroyed) return
				progress.dismiss()
				finish()
			}
		})
	}

	/**
	 * The superclass is not called, so back closes the activity only once sendInfoAndFinish's
	 * request returns.
	 */
	override fun onBackPressed() {
		sendInfoAndFinish()
	}
}
