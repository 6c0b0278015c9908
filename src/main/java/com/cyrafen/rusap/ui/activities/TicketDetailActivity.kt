/*
 * Shows one special-offer ticket. onCreate sets the layout and back button, shows progress, then
 * in a coroutine calls fetchValue, waits a second and runs the Mindbox
 * "Client.GetAvailableSpecialOffers" operation with customer ids built from the session name and
 * getValue(). On success, promo actions are mapped to Ticket objects, kept in tickets and stored
 * in the data manager. Both outcomes then call bindTicket and hide progress. bindTicket
 * dereferences dataStore with !!, so dataStore must be assigned in onCreate before the request is
 * launched.
 */
package com.cyrafen.rusap.ui.activities

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import cloud.mindbox.mobile_sdk.models.operation.DateTime
import cloud.mindbox.mobile_sdk.models.operation.request.CustomerRequest
import cloud.mindbox.mobile_sdk.models.operation.request.OperationBodyRequest
import cloud.mindbox.mobile_sdk.Mindbox
import com.cyrafen.MyApplication
import com.cyrafen.rusap.R
import com.cyrafen.rusap.api.models.response.Ticket
import com.cyrafen.rusap.ui.widgets.BottomNavigationMenu
import data.AppStore
import kotlinx.coroutines.delay
import navigation.Navigator
import menu.MenuSection
import utils.CustomerIds
import utils.DateFormatter
import utils.loadImage

class TicketDetailActivity : BaseActivity3() {
    /**
     * Assigned from MyApplication.dataManager in onCreate; used to store and look up tickets.
     */
    private var dataStore: AppStore? = null
    /**
     * Last list mapped from the operation response; null if the response had no promo actions.
     */
    private var tickets: List<Ticket>? = null
    override fun isStoredValueEmpty(): Boolean {
        // The !! throws if the stored login is null, so only an empty login counts as empty.
        return MyApplication.dataManager.login!!.isEmpty()
    }
    private fun bindTicket() {
        // Without extras nothing is bound and the views keep their layout defaults.
        val args = Navigator.extras(this@TicketDetailActivity) ?: return

        // Use the passed ticket, otherwise look it up among the stored tickets by the offer id
        val ticket = if (args.getParcelable<Ticket>("ticket") != null)
            args.getParcelable<Ticket>("ticket")
        else
            dataStore!!.getTickets()
                ?.filter { it.ticketId == args.getString("special_offer") }
                ?.firstOrNull()

        if (ticket != null) {
            when {
                // The large picture wins over the small one; if both are empty the image view is
                // left untouched.
                !TextUtils.isEmpty(ticket.picBigUrl) -> {
                    findViewById<ImageView>(R.id.ticketImage).loadImage(ticket.picBigUrl, placeholder = R.drawable.ic_cupon_no_pic)
                }
                !TextUtils.isEmpty(ticket.picUrl) -> {
                    findViewById<ImageView>(R.id.ticketImage).loadImage(ticket.picUrl, placeholder = R.drawable.ic_cupon_no_pic)
                }
            }

            findViewById<TextView>(R.id.toolbarTitle).text = ticket.name
            // A missing end date falls back to a fresh DateTime() for formatting.
            findViewById<TextView>(R.id.ticketEndDate).text = getString(R.string.ticket_end, DateFormatter.format(ticket.dateEnd
                ?: DateTime())
                    )
            // API 24 and newer use the flags overload; older devices use the deprecated
            // single-argument form.
            findViewById<TextView>(R.id.offerFullDescription).text = if (Build.VERSION.SDK_INT >= 24) { Html.fromHtml(ticket.fullDesc, 0) }
                                                                else { @Suppress("DEPRECATION") Html.fromHtml(ticket.fullDesc) }
            // The profit block appears when either value is non-zero, e.g. nominal 0 and profit 50
            // still shows it.
            if (ticket.nominal != 0 || ticket.profit != 0) {
                findViewById<View>(R.id.profitLayout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.ticketProfit).text = ticket.profit.toString()
                findViewById<TextView>(R.id.ticketProfitUnit).text = resources.getQuantityString(R.plurals.balls, ticket.profit)
                // The nominal is wrapped in <s> so it renders struck through next to the profit.
                findViewById<TextView>(R.id.ticketNominal).text = Html.fromHtml("<s>" + ticket.nominal + " " +
                        resources.getQuantityString(R.plurals.balls, ticket.nominal) + "</s>")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_ticket_detail)
        findViewById<View>(R.id.imageBack).setOnClickListener { finish() }
        dataStore = MyApplication.dataManager

        showProgress(getString(R.string.please_wait))
        lifecycleScope.launchCoroutine {
            // The request is built only after fetchValue() returns and a fixed one-second pause.
            fetchValue()
            delay(1000)
            val payload = CustomerIds.create(MyApplication.sessionName.orEmpty(), getValue())
            val opBody = OperationBodyRequest(
                null,
                null,
                null,
                null,
                CustomerRequest(payload)
            )
            Mindbox.executeSyncOperation(
                applicationContext,
                "Client.GetAvailableSpecialOffers",
                opBody,
                { resp ->
                    tickets = resp.promoActions?.map {
                        Ticket(
                            ticketId = it.ids?.ids?.get("externalId").orEmpty(),
                            order = it.customFields?.fields?.get("order")?.toString()?.toDouble() ?: 0.toDouble(),
                            name = it.name,
                            description = it.description,
                            fullDesc = it.customFields?.fields?.get("promofulldesc")?.toString().orEmpty(),
                            picUrl = it.customFields?.fields?.get("picURL")?.toString(),
                            dateStart = it.startDateTimeUtc,
                            dateEnd = it.endDateTimeUtc,
                            picBigUrl = it.customFields?.fields?.get("pic233x233")?.toString(),
                            nominal = it.customFields?.fields?.get("nominal")?.toString()?.toDouble()?.toInt() ?: 0,
                            profit = it.customFields?.fields?.get("profit")?.toString()?.toDouble()?.toInt() ?: 0
                        )
                    }
                    // Stored before bindTicket so the lookup by "special_offer" id sees the fresh
                    // list.
                    dataStore!!.setTickets(tickets)
                    bindTicket()
                    hideProgress()
                },
                {
                    // A ticket passed in the extras, or one already stored, is still shown.
                    bindTicket()
                    hideProgress()
                    // The error is shown after binding, so a passed or previously stored ticket
                    // stays visible.
                    showError()
                }
            )
        }


        // Set up in onCreate itself, regardless of how the request ends.
        setupBottomMenu(findViewById<BottomNavigationMenu>(R.id.bottomMenu), MenuSection.HOME)
    }
}
