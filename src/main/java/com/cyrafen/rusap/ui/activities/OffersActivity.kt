/*
 * Lists special offers for the user's first card and lets the user activate them. loadCard takes
 * the card from the cache or the network and then calls loadOffers, which likewise ends in
 * updateOffers. updateOffers saves the offer ids to preferences, fills the adapter and collects
 * the status-1 offers behind the filter switch. Activation runs through a confirm dialog and the
 * activate call, then reloads the card and offers while skipping both caches, and the negative
 * price is passed on for the balance dialog. The card is set before updateOffers runs, which lets
 * the adapter start with its balance.
 */
package com.cyrafen.rusap.ui.activities

import adapters.OfferClickListener
import adapters.OffersAdapter
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.ResultCallback
import com.cyrafen.MyApplication
import com.cyrafen.rusap.R
import com.cyrafen.rusap.api.models.response.ActivateOfferResponseDetail
import com.cyrafen.rusap.api.models.response.Card
import com.cyrafen.rusap.api.models.response.SpecialOffer
import com.cyrafen.rusap.ui.widgets.BottomNavigationMenu
import data.AppStore
import dialogs.BalanceDialog
import dialogs.ConfirmDialog
import dialogs.DialogUtils
import dialogs.OfferInfoDialog
import menu.MenuSection

class OffersActivity : BaseActivity3() {
    private var offersAdapter: OffersAdapter? = null
    private var offersList: RecyclerView? = null
    private var offersFilter: SwitchCompat? = null
    /**
     * The full list from the last load; toggleFilter returns to it when the switch is off.
     */
    private var allOffers: List<SpecialOffer>? = null
    /**
     * The status-1 subset, cleared and rebuilt on every updateOffers.
     */
    private val promoOffers = mutableListOf<SpecialOffer>()
    private lateinit var dataManager: AppStore
    private var card: Card? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offers)

        offersFilter = findViewById(R.id.offersFilter)

        dataManager = MyApplication.dataManager
        val menu = findViewById<BottomNavigationMenu>(R.id.bottomMenu)
        setupBottomMenu(menu, MenuSection.HOME)
        offersList = findViewById(R.id.offersList)

        // The first load may use cached cards and offers.
        loadCard(false, null)
        findViewById<View>(R.id.imageBack).setOnClickListener { onBackClick(it) }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun activateOffer(offer: SpecialOffer) {
        showProgress(getString(R.string.please_wait))
        dataManager.activateOffer(offer.offerId, object : ResultCallback<ActivateOfferResponseDetail> {
            override fun onSuccess(result: ActivateOfferResponseDetail) {
                hideProgress()
                // A nonzero result is a failure and the adapter is left unchanged.
                if (result.result != 0) {
                    DialogUtils.showMessage(supportFragmentManager, "")
                } else {
                    offersAdapter!!.onOfferActivated(result)
                    // For a price of 150 this passes -150, which BalanceDialog shows next to the
                    // refreshed balance.
                    loadCard(true, -offer.price)
                }
            }

            override fun onError(e: Throwable) {
                hideProgress()
                DialogUtils.showMessage(supportFragmentManager, "")
            }
        })
    }

    private fun confirmActivateOffer(offer: SpecialOffer) {
        ConfirmDialog.show(supportFragmentManager) {
            activateOffer(offer)
        }
    }

    private fun loadOffers(refresh: Boolean) {
        // The cache is used only when not refreshing; a refresh always goes to the network.
        val cachedOffers: List<SpecialOffer>? = dataManager.cachedOffers
        if (cachedOffers != null && !refresh) {
            updateOffers(cachedOffers)
            return
        }
        showProgress(getString(R.string.please_wait))
        dataManager.fetchOffers(object : ResultCallback<List<SpecialOffer>> {
            override fun onSuccess(result: List<SpecialOffer>) {
                hideProgress()
                updateOffers(result)
            }

            override fun onError(e: Throwable) {
                hideProgress()
                // This error text schedules the last-check instead of showing an error, as it does
                // in loadCard.
                if (e.message?.contains("Комбинация не найдена!") == true) {
                    scheduleLastCheck()
                } else {
                    handleError(e)
                }
            }
        })
    }

    private fun loadCard(refresh: Boolean, change: Int?) {
        var cachedCards: List<Card>? = null
        // A refresh ignores the cache, and an empty cache also falls through to the network.
        if (!refresh) {
            cachedCards = dataManager.cards
        }
        if (cachedCards != null && !cachedCards.isEmpty()) {
            // Only the first card is used.
            card = cachedCards[0]
            loadOffers(refresh)
            return
        }
        showProgress(getString(R.string.please_wait))
        dataManager.fetchCards(object : ResultCallback<List<Card>> {
            override fun onSuccess(result: List<Card>) {
                // A result arriving after the activity is gone is ignored, including hideProgress.
                if (!isAlive()) {
                    return
                }
                hideProgress()
                if (!result.isEmpty()) {
                    card = result[0]
                    // change is non-null only after an activation, and the dialog appears only if
                    // a card came back.
                    change?.let {
                        BalanceDialog.show(supportFragmentManager, it, card!!.balance)
                    }
                }
                // Offers still load when no card is returned, and the adapter then starts with
                // balance 0.
                loadOffers(refresh)
            }

            override fun onError(e: Throwable) {
                if (!isAlive()) {
                    return
                }
                hideProgress()
                val errorMessage: String? = e.message
                // The two known texts have their own handling; any other error, or none, is shown
                // by handleError.
                if (errorMessage != null) {
                    if (errorMessage.contains("Анкета не найдена!")) {
                        showProfileNotFound()
                    } else if (errorMessage.contains("Комбинация не найдена!")) {
                        scheduleLastCheck()
                    } else {
                        handleError(e)
                    }
                } else {
                    handleError(e)
                }
            }
        })
    }

    private fun updateOffers(offers: List<SpecialOffer>?) {
        // Ids are stored as a set, so a null id becomes "" and duplicates merge; ["a", "a", null]
        // is stored as {"a", ""}.
        MyApplication.preferences.edit().putStringSet(
            "pref_offers",
            if (offers != null) {
                val arrayList = ArrayList<String>(offers.size)
                for (specialOffer in offers) {
                    val offerId: String = specialOffer.offerId ?: ""
                    arrayList.add(offerId)
                }
                arrayList.toSet()
            } else {
                emptySet<String>()
            }
        ).apply()

        allOffers = offers
        // The adapter is created once, with the balance at that moment (0 without a card). Later
        // loads only replace its items.
        if (offersAdapter == null) {
            val adapter = OffersAdapter(this, card?.balance ?: 0)
            offersAdapter = adapter
            adapter.setListener(object:
                OfferClickListener<SpecialOffer> {
                override fun onInfoClick(item: SpecialOffer) {
                    OfferInfoDialog.show(supportFragmentManager, item)
                }

                override fun onOfferClick(item: SpecialOffer) {
                    confirmActivateOffer(item)
                }
            })
            offersList!!.layoutManager = LinearLayoutManager(this)
            offersList!!.adapter = adapter
        }
        offersAdapter!!.setItems(allOffers)
        promoOffers.clear()
        // offers must be non-null here; for an empty list the switch keeps whatever visibility it
        // had.
        if (offers!!.isNotEmpty()) {
            // Offers with status 1 are the ones the filter switch shows
            var count = 0
            for (offer in offers) {
                if (offer.status == 1) {
                    count++
                    promoOffers.add(offer)
                }
            }
            if (count > 0) {
                offersFilter!!.visibility = View.VISIBLE
                // Both texts are set to the count, so three status-1 offers show "3" whether the
                // switch is on or off.
                offersFilter!!.textOff = count.toString()
                offersFilter!!.textOn = count.toString()
                offersFilter!!.setOnClickListener { view -> toggleFilter(view) }
            } else {
                offersFilter!!.visibility = View.GONE
            }
        }
    }

    private fun toggleFilter(view: View) {
        // promoOffers is the same list object on every reload, refilled in place by updateOffers.
        offersAdapter!!.setItems(if (offersFilter!!.isChecked) promoOffers else allOffers)
    }

    /**
     * True when the stored login is empty; the !! requires a login to be set.
     */
    override fun isFilterEmpty(): Boolean {
        val login = dataManager.login
        return login!!.isEmpty()
    }
}
