/*
 * Routes the app at launch. It first asks the data manager whether an update is needed, and only
 * in that callback does it read the stored session and the launch extras, start the next screen
 * and finish. Users who have not seen the guide or have no session go to GuideActivity, authorized
 * users go to MainActivity with the push extras and the flags derived from them, and all others go
 * to SignInActivity. Each target receives the needUpdate result.
 */
package com.cyrafen.rusap.ui.activities

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.cyrafen.MyApplication
import navigation.Navigator
import service.VigodaFCMService

class StartActivity : AppCompatActivity() {

    /**
     * Filled in by the update check before routing runs.
     */
    private var needUpdate: Boolean = false

    private var action: String? = null
    private var specialOffer: String? = null
    private var number: String? = null
    private var sum: String? = null
    private var id: String? = null
    private var notification = 0

    private fun hasPushToken(): Boolean {
        return VigodaFCMService.getToken() != null
    }

    private fun routeNextScreen() {

        // A null or empty value counts as no session in the check below.
        MyApplication.sessionName = MyApplication.preferences.getString("", "")

        // Without extras, every value becomes an empty string, which later means action "" and
        // neither coupons nor transfers are opened.
        if (intent != null && intent.extras != null) {
            action = intent.getStringExtra("action")
            specialOffer = intent.getStringExtra("special_offer")
            number = intent.getStringExtra("number")
            sum = intent.getStringExtra("sum")
            id = intent.getStringExtra("id")
            notification = intent.getIntExtra("notification", 0)
        } else {
            action = ""
            number = ""
            specialOffer = ""
            sum = ""
            id = ""
            notification = 0
        }

        // The result is not used here
        hasPushToken()

        if (!MyApplication.preferences.getBoolean("guide_look_at", false)) {
            Navigator.from(this).putBoolean("needUpdate", needUpdate).start(GuideActivity::class.java)
        } else if (MyApplication.sessionName.isNullOrEmpty()) {
            Navigator.from(this).putBoolean("needUpdate", needUpdate).start(GuideActivity::class.java)
        } else if (MyApplication.dataManager.isAuthorized()) {
            // Coupons default to open, and every branch except "coupons" switches that off.
            var needOpenTransfers = false
            var needOpenCoupons = true
            if (action != null) {
                when (action) {
                    "transfer" -> {
                        // For example, number "42" with sum null resets both to "", so
                        // need_open_transfers is false.
                        if (number == null || sum == null) {
                            number = ""
                            sum = ""
                        }
                        needOpenCoupons = false
                        needOpenTransfers =
                            (action != "" && number != "" && sum != "")
                    }
                    "coupons" -> {
                        // open coupons
                    }
                    else -> {
                        needOpenCoupons = false
                    }
                }
            } else {
                action = ""
                // A launch intent that has extras but no "action" sends action "" and opens
                // neither screen.
                needOpenCoupons = false
            }


            Navigator.from(this)
                .putString("action", action)
                .putString("special_offer", specialOffer)
                .putString("number", number)
                .putString("sum", sum)
                .putString("id", id)
                .putBoolean("need_open_transfers", needOpenTransfers)
                .putBoolean("need_open_coupons", needOpenCoupons)
                .putInt("notification", notification)
                .putBoolean("needUpdate", needUpdate)
                .start(MainActivity::class.java)

            Log.d("TAG_APP", "StartActivity onCreate open MainActivity")
        } else {
            Navigator.from(this)
                .putBoolean("needUpdate", needUpdate)
                .start(SignInActivity::class.java)
        }
        // Finishing after every branch keeps this screen out of the back stack.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        MyApplication.dataManager.checkForUpdate { isUpdateNeeded ->
            needUpdate = isUpdateNeeded
            // Routing waits for the update answer, so needUpdate carries the real result.
            routeNextScreen()
        }
    }
}
