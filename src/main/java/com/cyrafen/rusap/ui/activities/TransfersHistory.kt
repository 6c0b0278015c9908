/*
 * Shows one card's transfer history as a list that grows page by page. onCreate takes the card
 * number from the navigation extras or, failing that, picks the card equal to the profile's
 * loyalty card, then builds the list and, if a card was found, requests the first page dated at
 * the current time. The scroll listener requests later pages, passing the date of the last loaded
 * item, and each successful page is appended to the adapter. The loading and endReached flags are
 * shared between the listener and loadTransfers, so no new page is asked for while one is pending
 * or after the end is reported.
 */
package com.cyrafen.rusap.ui.activities

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.cyrafen.MyApplication
import com.cyrafen.rusap.R
import com.cyrafen.rusap.api.models.response.TransferItem
import com.cyrafen.rusap.ui.widgets.BottomNavigationMenu
import data.ApiException
import data.AppStore
import callbacks.ResultCallback
import navigation.Navigator
import adapters.TransfersAdapter
import menu.MenuSection
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class TransfersHistory : BaseActivity3() {
    /**
     * Null until setupRecyclerView runs; the listener and both callbacks dereference it with !!,
     * so the list must be set up before any load.
     */
    private var adapter: TransfersAdapter? = null

    private var repository: AppStore? = null

    /**
     * Replaced by the "card" extra, which may be null; null or empty means no request is ever
     * made.
     */
    private var cardNumber: String? = ""

    /**
     * Set when a request starts and cleared in both callbacks; the scroll listener checks it
     * before paging.
     */
    private var loading = false
    /**
     * Set only by the end-of-list error message and never reset, so paging stops for the life of
     * the activity.
     */
    private var endReached = false

    override fun allowsBottomMenu(): Boolean = false

    private class HistoryScrollListener(
        private val manager: LinearLayoutManager,
        private val history: TransfersHistory
    ) : RecyclerView
    .OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // The last item is on screen once visible count plus first position reaches the total:
            // for example, 20 items with 6 visible from position 14 gives 6 + 14 = 20, so the next
            // page is requested.
            val visibleItemCount = manager.childCount
            val itemCount = manager.itemCount
            val firstVisiblePosition = manager.findFirstVisibleItemPosition()
            // Load the next page, starting from the last loaded date, once the end of the list is visible
            if (!history.loading && !history.endReached && visibleItemCount + firstVisiblePosition >= itemCount && firstVisiblePosition >= 0 && itemCount >= 4 && history.adapter!!.items.size > 10) {
                // The last item's date acts as the paging cursor, and showErrors is false so
                // failures while scrolling are not reported through handleError.
                history.loadTransfers(history.adapter!!.getItem(history.adapter!!.itemCount - 1).date, false)
            }
        }
    }

    private fun setupRecyclerView() {
        val historyList: RecyclerView = findViewById(R.id.historyList)
        historyList.setHasFixedSize(true)
        val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        historyList.layoutManager = manager
        // Starts from an empty mutable list that loadTransfers appends each page to.
        adapter = TransfersAdapter(ArrayList(), this)
        historyList.adapter = adapter
        historyList.addOnScrollListener(HistoryScrollListener(manager, this))
    }

    /**
     * A null date means "now", formatted as yyyy-MM-dd'T'HH:mm:ss in the default locale; otherwise
     * the given date is sent unchanged.
     */
    private fun loadTransfers(date: String?, showErrors: Boolean) {
        loading = true
        val actualDate =
            date ?: SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).format(Date())
        showProgress(getString(R.string.please_wait))
        repository!!.fetchTransfers(cardNumber, actualDate, object : ResultCallback<List<TransferItem>> {
            override fun onSuccess(result: List<TransferItem>) {
                // The callback may arrive after the activity is gone, so it returns before
                // touching any view.
                if(!isAlive()) return
                hideProgress()
                // Pages are appended, not replaced, so earlier pages stay in the list; the whole
                // list is then redrawn.
                adapter!!.items.addAll(result)
                adapter!!.notifyDataSetChanged()
                loading = false
            }

            override fun onError(e: Throwable) {
                // Cleared before the alive check, so the flag is reset even if the activity is
                // gone.
                loading = false
                if(!isAlive())return
                hideProgress()
                // An ApiException with code 2 shows the empty state; other codes are shown as
                // errors with showErrors.
                if(e is ApiException){
                    if(e.code == 2){
                        showEmptyState()
                    }else if(showErrors){
                        handleError(e)
                    }
                } else if(e.message?.contains("Транзакций не найдено!") == true){
                    endReached = true
                }else if(showErrors){
                    handleError(e)
                }

            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfers_history)
        setToolbarTitle("History")
        // Must be assigned before the card lookup and any call to loadTransfers, both of which use
        // it with !!.
        repository = MyApplication.dataManager

        setupBottomMenu(findViewById<BottomNavigationMenu>(R.id.bottom_menu), MenuSection.HISTORY)
        val extras = Navigator.extras(this)
        if(extras!=null){
            cardNumber = extras.getString("card")
        }
        // Fallback when no card was passed: if no card matches the loyalty card, cardNumber stays
        // empty and nothing loads.
        if(TextUtils.isEmpty(cardNumber)){
            val cards = repository!!.cards
            val profile = repository!!.profile
            if(cards!=null && profile!=null){
                for(card in cards){
                    if(card.card == profile.loyaltyCard){
                        cardNumber = card.card
                    }
                }
            }
        }
        setupRecyclerView()
        // The first page is loaded with errors shown to the user.
        if(!TextUtils.isEmpty(cardNumber))loadTransfers(null, true)
        setupViews()
    }
}
