/*
 * Shows the balance of one card above a two-tab pager for sending a transfer and requesting one.
 * The card, the card number and the sum come from navigation extras in onCreate or in onNewIntent.
 * When no card was passed, loadCards fetches the card list from the AppStore and takes the first
 * card. Every path of loadCards ends in setupViewPager, which passes the number and the sum to the
 * pager and sizes it from the screen height. The balance is drawn only when a card is known.
 */
package com.cyrafen.rusap.ui.activities

import adapters.TransfersPagerAdapter
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import callbacks.ResultCallback
import com.google.android.material.tabs.TabLayout
import com.cyrafen.MyApplication
import com.cyrafen.rusap.R
import com.cyrafen.rusap.api.models.response.Card
import com.cyrafen.rusap.ui.widgets.BottomNavigationMenu
import data.ApiException
import data.AppStore
import menu.MenuSection
import navigation.Navigator

class TransfersActivity : BaseActivity3() {


    private var viewPager: ViewPager? = null
    private var card: Card? = null
    private var cardNumber: String? = null
    private var transferSum: String? = null
    private var store: AppStore? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfers)

        setToolbarTitle("Transfer")

        store = MyApplication.dataManager

        setupBottomMenu(findViewById(R.id.bottom_menu), MenuSection.TRANSFERS)

        val extras = Navigator.extras(this)
        if (extras != null) {
            // A missing "card" extra leaves card null, which makes loadCards fetch the cards.
            card = extras["card"] as Card?
            cardNumber = extras.getString("number")
            transferSum = extras.getString("sum")
        }

        loadCards()
        setupLayout()
    }

    private fun loadCards() {
        if (card == null) {
            showProgress(getString(R.string.please_wait))
            store!!.fetchCards(object : ResultCallback<List<Card>> {

                override fun onSuccess(cards: List<com.cyrafen.rusap.api.models.response.Card>) {
                    hideProgress()
                    // An empty list leaves card null, and showBalance then returns without
                    // changing the views.
                    if (cards.size > 0)
                        card = cards[0]
                    showBalance()
                    setupViewPager()
                }

                override fun onError(e: Throwable) {
                    hideProgress()
                    if (e is ApiException) {
                        // API error code 2 shows the general error, other errors their own message.
                        if (e.code == 2)
                            showError()
                        else handleError(e)
                    } else handleError(e)
                    // As with an empty card list, the pager is still built.
                    setupViewPager()
                }
            })
        } else {
            showBalance()
            setupViewPager()
        }
    }

    private fun setupViewPager() {
        viewPager = findViewById(R.id.viewPager)

        viewPager?.setAdapter(
            TransfersPagerAdapter(
                getSupportFragmentManager(), cardNumber ?: "", transferSum ?: "",
                arrayOf<String>(
                    getString(R.string.transfer),
                    getString(R.string.transfer_request_up)
                )
            )
        )

        val displaymetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displaymetrics)
        // The cast requires the pager's parent to be a LinearLayout; any other parent throws
        // ClassCastException.
        val params = viewPager?.layoutParams as LinearLayout.LayoutParams
        // The pager fills the screen height minus MyApplication.dpToPx(251f). For example, a 1920 px
        // display with dpToPx returning 753 gives 1167 px.
        params.height = (displaymetrics.heightPixels - MyApplication.dpToPx(251f)).toInt()
        viewPager?.layoutParams = params

        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        // Linking the tabs comes after setAdapter so that the tabs are built from the pager's
        // pages.
        tabLayout.setupWithViewPager(viewPager)
    }

    private fun showBalance() {
        if (card == null)
            return

        // Both the number and the plural word come from the same balance, so the word agrees with
        // the value shown.
        findViewById<TextView>(R.id.ballsValue).text = card!!.balance.toString()
        findViewById<TextView>(R.id.ballsText).text = resources.getQuantityString(
            R.plurals.balls,
            card!!.balance
        )
    }

    override fun onNewIntent(intent: Intent) {
        if (intent.extras != null) {
            val bundle = intent.extras
            // A new intent replaces all three values. A missing key resets its value to null, so a
            // missing card starts a new fetch, and the pager is built again in either case. An
            // intent without extras changes nothing.
            card = bundle!!.get("card") as Card?
            cardNumber = bundle.getString("number")
            transferSum = bundle.getString("sum")
            loadCards()
        }

        super.onNewIntent(intent)
    }

    override fun isSearchEmpty(): Boolean {
        // This screen always reports a non-empty search.
        return false
    }

}
