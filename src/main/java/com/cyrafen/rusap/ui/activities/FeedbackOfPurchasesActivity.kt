/*
 * Shows a card's purchase transfers filtered by month, using a horizontal month list and a detail
 * list. onCreate binds the views and takes the card number from the launch extras, or else from
 * the stored card that matches the profile's loyalty card. It then builds both adapters and loads
 * the whole period. Tapping a month records selectedMonth, turns the month into a negative offset
 * through monthDistance and reloads through loadPurchases, whose callback maps, sorts newest first
 * and marks month boundaries before handing the items to the detail adapter. Tapping a transfer
 * opens the evaluation screen for a result, and a successful result reloads the current filter.
 */
package com.cyrafen.rusap.ui.activities

import adapters.MonthAdapter
import adapters.TransferDetailAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import callbacks.ResultCallback
import com.cyrafen.MyApplication
import com.cyrafen.rusap.R
import com.cyrafen.rusap.api.models.response.TransferDetailItem
import com.cyrafen.rusap.ui.widgets.BottomNavigationMenu
import common.MonthItem
import common.TransferItem
import common.TransferItemMapper
import common.Utils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import menu.MenuSection
import navigation.Navigator
import data.AppStore

class FeedbackOfPurchasesActivity : BaseActivity3() {

    companion object {
        /**
         * Request code for the evaluation screen; onActivityResult reloads only when a result
         * arrives with this code together with RESULT_OK.
         */
        const val GET_CURRENT_MONTH_REQUEST = 12345
        const val GET_CURRENT_MONTH_EXTRA = "keyGetCurrentMonth"
        /**
         * Key under which openEvaluation passes the tapped month string; the reply is read back
         * under GET_CURRENT_MONTH_EXTRA.
         */
        const val PUT_CURRENT_MONTH_EXTRA = "keyPutCurrentMonth"

        // Month number that stands for the whole period
        const val NUMBER_OF_ALL_MONTH = 50
    }

    /**
     * Set from MyApplication.dataManager in onCreate, and every load goes through its
     * loadTransferDetails.
     */
    private var purchaseRepository: AppStore? = null

    /**
     * Stays empty when neither the extras nor the profile's loyalty card yield a number, and
     * onCreate then skips the first load.
     */
    private var cardNumber: String = ""
    private lateinit var twNoPurchases: TextView
    private lateinit var btBackPurchases: ImageButton
    private lateinit var rwMonths: RecyclerView
    private lateinit var rwDetail: RecyclerView
    private lateinit var allMonthList: List<MonthItem>
    private var detailAdapter: TransferDetailAdapter? = null
    private var monthAdapter: MonthAdapter? = null
    /**
     * Starts on the whole period, so onActivityResult reloads the full list until the user taps a
     * specific month.
     */
    private var selectedMonth = NUMBER_OF_ALL_MONTH
    override fun allowsBottomMenu(): Boolean = false

    // Negative offset of the selected month back from the current one, -1 for the current month
    private fun monthDistance(selectedMonth: Int, numberCurrentMonth: Int): Int {
        val distance: Int
        // Example with current month 5: selecting 3 gives 3 - 6 = -3, selecting 5 returns -1, and
        // selecting 8, taken as last year's August, gives 8 - 18 = -10, so each month further back
        // lowers the offset by one.
        if (selectedMonth - numberCurrentMonth < 0) {
            distance = selectedMonth - (numberCurrentMonth + 1)
        } else if (selectedMonth == numberCurrentMonth) {
            return -1
        } else {
            distance = selectedMonth - (numberCurrentMonth + 1 + 12)
        }
        return distance
    }

    private fun formatDate(pattern: String): String {
        // Uses the default locale and the present moment, so month numbers follow the device
        // clock; pattern MM yields 01 to 12, which toInt turns into the 1 to 12 that MonthItem
        // uses.
        val sdf = SimpleDateFormat(pattern, Locale.getDefault())
        return sdf.format(Date())
    }

    private fun setupDetailAdapter() {
        // The click lambda gets the tapped transfer and a month string from the adapter and
        // forwards both unchanged.
        detailAdapter = TransferDetailAdapter(this, { transfer, currentMonth ->
            openEvaluation(transfer, currentMonth)
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setupMonthAdapter() {
        val curMonth = formatDate("MM").toInt()
        // The adapter gets the reordered list, but that list holds the same MonthItem objects as
        // allMonthList, so changes made by updateSelection show after notifyDataSetChanged.
        val rearrangedItems = splitCurrentMonth(allMonthList, curMonth)

        monthAdapter = MonthAdapter(rearrangedItems) { item ->
            selectedMonth = item.number
            val numberCurrentMonth = formatDate("MM").toInt()
            // The whole-period item keeps its marker 50, which the repository receives as the
            // filter; any other month becomes an offset such as -3.
            val numberSelectedMonth = when (item.number) {
                NUMBER_OF_ALL_MONTH -> NUMBER_OF_ALL_MONTH
                else -> monthDistance(item.number, numberCurrentMonth)
            }
            // The full-list flag depends on the item's name matching this fixed literal, not on
            // its number.
            val loadListFull = item.name == "Все"
            loadPurchases(
                monthFilter = numberSelectedMonth,
                listFull = loadListFull
            )
            updateSelection(item)
            // A full refresh is used because updateSelection can change the selected flag on any
            // of the items.
            monthAdapter?.notifyDataSetChanged()
        }
    }

    private fun initMonthList() {
        setupMonthAdapter()
        // setupMonthAdapter must run first, and it needs allMonthList, which bindViews fills.
        rwMonths.adapter = monthAdapter
        rwMonths.setHasFixedSize(true)
    }

    private fun initDetailList() {
        rwDetail.adapter = detailAdapter
        rwDetail.setHasFixedSize(true)
    }

    private fun bindViews() {
        twNoPurchases = findViewById(R.id.tw_no_purchases)
        btBackPurchases = findViewById(R.id.bt_back_receipt)
        rwMonths = findViewById(R.id.rw_months)
        rwDetail = findViewById(R.id.rw_detail_list)
        // Month names from the resource array are numbered from 1 by position, then the
        // whole-period item is appended with number 50 and starts out selected.
        allMonthList =
            resources.getStringArray(R.array.array_month).mapIndexed { index, s -> MonthItem(s, index + 1, false) }
                .toMutableList().apply { this.add(MonthItem(getString(R.string.all), NUMBER_OF_ALL_MONTH, true)) }
                .toList()
    }

    private fun markFirstOfMonth(listItemsDetail: List<TransferItem>): List<TransferItem> {
        // Expects items already sorted by date. Each item whose month differs from the one before
        // it is flagged, so months 5, 5, 4, 4 give true, false, true, false. The items are changed
        // in place and the same list is returned.
        var curMonth = -1
        listItemsDetail.forEach {
            val m = Utils.formatDate(it.date, "MM").toInt()
            it.firstOfMonth = m != curMonth
            if (m != curMonth) {
                curMonth = m
            }
        }
        return listItemsDetail
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    private fun openEvaluation(transfer: TransferItem, currentMonth: String) {
        // Sends the transfer as a Serializable under getTransfer and waits for a result under
        // GET_CURRENT_MONTH_REQUEST.
        Navigator.from(this)
            .putSerializable("getTransfer", transfer)
            .putString(PUT_CURRENT_MONTH_EXTRA, currentMonth)
            .startForResult(EvaluationOfPurchasesActivity::class.java, GET_CURRENT_MONTH_REQUEST)
    }

    private fun loadPurchases(
        monthFilter: Int,
        listFull: Boolean = false
    ) {
        val currentDate = formatDate("yyyy-MM-dd'T'HH:mm:ss")

        // Both callback paths hide this progress first.
        showProgress(getString(R.string.please_wait))
        purchaseRepository?.loadTransferDetails(
            cardNumber,
            currentDate,
            monthFilter,
            object : ResultCallback<List<TransferDetailItem>> {
                override fun onSuccess(details: List<TransferDetailItem>) {
                    hideProgress()
                    if (details.isNotEmpty()) {
                        twNoPurchases.visibility = View.GONE
                        // The all-months flag is set on the adapter before the new items arrive.
                        detailAdapter?.showAllMonths(listFull)
                        // Each response item is mapped to a TransferItem and sorted newest first,
                        // then month boundaries are flagged, which needs the sorted order.
                        detailAdapter?.updateItems(
                            markFirstOfMonth(
                                details.map {
                                    TransferItemMapper()
                                        .map(it)
                                }.sortedWith(TransferDateComparator())
                            )
                        )
                    } else {
                        // Clearing the list keeps stale items from showing under the no-purchases
                        // text.
                        detailAdapter?.updateItems(emptyList())
                        twNoPurchases.visibility = View.VISIBLE
                    }
                }

                override fun onError(e: Throwable) {
                    hideProgress()

                    val message = e.message
                    when {
                        // An error whose message contains the no-transactions text is treated as
                        // an empty result; any other error, including one with no message, goes to
                        // handleError.
                        message != null && message.contains(getString(R.string.no_transactions_found)) -> {
                            detailAdapter!!.updateItems(emptyList())
                            twNoPurchases.visibility = View.VISIBLE
                        }
                        else -> handleError(e)
                    }
                }
            })
    }

    // Newest first: the whole period and the months of this year, then the months of last year
    private fun splitCurrentMonth(
        listMonth: List<MonthItem>,
        currentMonth: Int
    ): List<MonthItem> {
        // Example with current month 5: the reversed input 50, 12, 11 ... 1 becomes 50, 5, 4, 3,
        // 2, 1, followed by 12, 11, 10, 9, 8, 7, 6.
        val first = mutableListOf<MonthItem>()
        val second = mutableListOf<MonthItem>()

        listMonth.reversed().forEach {
            if (it.number <= currentMonth || it.number == NUMBER_OF_ALL_MONTH) {
                first.add(it)
            } else {
                second.add(it)
            }
        }
        return first + second
    }

    private fun updateSelection(selected: MonthItem?) {
        allMonthList.forEach {
            // The elvis binds tighter than ==, so with a null argument the item whose name equals
            // the fixed literal is selected and every other item is cleared.
            it.selected = it.name == selected?.name ?: "Все"
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == GET_CURRENT_MONTH_REQUEST) {
            // The reply carries a month number as a string, which is turned into an offset the
            // same way as a month tap.
            val selectedMonthNumber = data?.getSerializableExtra(GET_CURRENT_MONTH_EXTRA) as String
            val currentMonth = formatDate("MM")

            // The choice rests on the month last tapped here, not on the reply, so while the whole
            // period is chosen the full list is reloaded.
            if (selectedMonth == NUMBER_OF_ALL_MONTH) {
                loadPurchases(NUMBER_OF_ALL_MONTH, true)
            } else {
                val monthFilter = monthDistance(selectedMonthNumber.toInt(), currentMonth.toInt())
                loadPurchases(monthFilter)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback_of_purchases)

        purchaseRepository = MyApplication.dataManager

        setupBottomMenu(findViewById<BottomNavigationMenu>(R.id.bottom_menu), MenuSection.HOME)
        bindViews()

        btBackPurchases.setOnClickListener { onBackClick(it) }

        cardNumber = Navigator.extras(this)?.getString("card").orEmpty()

        if (TextUtils.isEmpty(cardNumber)) {
            // With no card in the extras, each stored card is compared with the profile's loyalty
            // card. If several match, the last one wins, and if either lookup returns null the
            // number stays empty.
            val cards = purchaseRepository!!.getCards()
            val profile = purchaseRepository!!.getProfile()
            cards?.let { listCard ->
                profile?.let {
                    for (item in listCard) {
                        // If card from list belongs to profile loyalty card
                        if (item.card == profile.loyaltyCard) {
                            cardNumber = item.card.orEmpty()
                        }
                    }
                }
            }
        }

        // Order matters: bindViews has already filled allMonthList, and setupDetailAdapter must
        // run before initDetailList attaches the adapter.
        initMonthList()
        setupDetailAdapter()
        initDetailList()
        // Marks the item whose name matches the fixed literal as selected on start.
        updateSelection(null)

        if (!TextUtils.isEmpty(cardNumber)) {
            loadPurchases(NUMBER_OF_ALL_MONTH, true)
        }
    }

    private class TransferDateComparator : Comparator<TransferItem> {
        /**
         * Arguments are swapped so that later dates come first; compareValues treats null as
         * smallest, which puts null dates last.
         */
        override fun compare(o1: TransferItem, o2: TransferItem) = compareValues(o2.date, o1.date)

    }
}
