/*
 * Shows the offer tickets held in the shared AppStore, and fetches them through the Mindbox
 * operation "Client.GetAvailableSpecialOffers" only when the store holds no list yet. onCreate
 * binds the views and the adapter and draws any cached list at once. loadTickets then either
 * requests the promo actions and maps them into Ticket objects, or reuses the stored list. Every
 * render goes through updateTickets, which saves the ticket ids, switches between the list and the
 * empty message, and hands the items to the adapter.
 */
package com.cyrafen.rusap.ui.activities

import adapters.TicketsAdapter
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import cloud.mindbox.mobile_sdk.models.operation.request.CustomerRequest
import cloud.mindbox.mobile_sdk.models.operation.request.OperationBodyRequest
import com.cyrafen.MyApplication
import com.cyrafen.rusap.R
import com.cyrafen.rusap.api.models.response.Ticket
import com.cyrafen.rusap.ui.widgets.BottomNavigationMenu
import data.AppStore
import kotlinx.coroutines.delay
import menu.MenuSection
import navigation.Navigator
import cloud.mindbox.mobile_sdk.Mindbox
import utils.CustomerIds

class TicketsActivity : BaseActivity3() {

    private var noOffersView: TextView? = null
    private var ticketsList: RecyclerView? = null
    private var ticketsAdapter: TicketsAdapter? = null

    private var ticketStore: AppStore? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teckets)

        ticketsList = findViewById(R.id.ticketsList);
        noOffersView = findViewById(R.id.noOffers);

        // A tap on a row sends that row's Ticket to openTicketDetail.
        ticketsAdapter = TicketsAdapter(this) { ticket -> openTicketDetail(ticket) }

        ticketsList?.adapter = ticketsAdapter

        findViewById<View>(R.id.imageBack).setOnClickListener { v -> goToMain(v) }

        ticketStore = MyApplication.dataManager
        // The cached list is drawn before loadTickets runs. A null store value shows the empty
        // message until the fetch returns.
        updateTickets(ticketStore?.getTickets())
        loadTickets()

        setupBottomMenu(findViewById(R.id.bottomMenu), MenuSection.HOME)
    }

    private fun loadTickets() {
        // Only a null list starts a fetch. An empty list counts as loaded and is shown as it is.
        if (ticketStore!!.getTickets() == null) {
            showProgress(getString(R.string.please_wait))

            lifecycleScope.launchCoroutine {
                // fetchValue runs before getValue below supplies the second argument of the
                // customer ids.
                fetchValue()

                delay(1000)

                Mindbox.executeSyncOperation(applicationContext, "Client.GetAvailableSpecialOffers", OperationBodyRequest(
                    null, null, null, null,
                    CustomerRequest(
                        CustomerIds.create(MyApplication.sessionName ?: "", getValue())
                    )
                ),
                    { actionsList ->
                        ticketStore!!.setTickets(actionsList.promoActions?.map { promoAction ->
                            Ticket(
                                promoAction.ids?.ids?.get("externalId") ?: "",
                                promoAction.customFields?.fields?.get("order")?.toString()
                                    ?.toDouble() ?: 0.0,
                                promoAction.name, promoAction.description,
                                promoAction.customFields?.fields?.get("promofulldesc")?.toString().orEmpty(),
                                promoAction.customFields?.fields?.get("picURL")?.toString(),
                                dateStart = promoAction.startDateTimeUtc,
                                dateEnd = promoAction.endDateTimeUtc,
                                picBigUrl = promoAction.customFields?.fields?.get("pic233x233")
                                    ?.toString(),
                                nominal = promoAction.customFields?.fields?.get("nominal")?.toString()
                                    ?.toDouble()?.toInt() ?: 0,
                                profit = promoAction.customFields?.fields?.get("profit")?.toString()
                                    ?.toDouble()?.toInt() ?: 0
                            )
                        })

                        // A null list from the store becomes an empty list here, so the empty
                        // message is shown.
                        updateTickets(ticketStore!!.getTickets() ?: listOf())
                        hideProgress()
                    }, {
                        // The store is left unchanged on failure, so it stays null and the next
                        // loadTickets call fetches again.
                        hideProgress()
                        showError()
                    })
            }

        } else {
            ticketStore!!.getTickets()?.let { updateTickets(it) }
        }
    }

    override fun isSearchEmpty(): Boolean {
        // Search counts as empty when the stored login is an empty string. The !! throws if no
        // login is stored.
        return ticketStore!!.getLogin()!!.isEmpty()
    }

    private fun openTicketDetail(ticket: Ticket) {
        // The request code 2001 is matched in onActivityResult to react to the detail screen's
        // result.
        Navigator.from(this).putExtra("ticket", ticket)
            .startForResult(TicketDetailActivity::class.java, 2001)
    }

    private fun goToMain(view: View) {
        Navigator.from(this).start(MainActivity::class.java)
    }

    private fun updateTickets(tickets: List<Ticket>?) {
        // Ticket ids are saved as a set. Null ids become "" and duplicates collapse into one
        // entry. A null list saves an empty set.
        MyApplication.preferences.edit().putStringSet(
            "pref_tickets",
            tickets?.map { ticket -> ticket.ticketId ?: "" }?.toSet() ?: setOf()
        ).apply()

        (noOffersView?.setVisibility(
            if ((tickets ?: listOf()).isEmpty()) View.VISIBLE
            else View.GONE
        ))
        (ticketsList?.setVisibility(
            if ((tickets ?: listOf()).isEmpty()) View.GONE
            else View.VISIBLE
        ))
        ticketsAdapter?.setItems(tickets ?: listOf())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Result 9000 from the ticket detail screen closes this screen too. All other results go
        // to the base class.
        if (requestCode == 2001 && resultCode == 9000) finish()
        else super.onActivityResult(requestCode, resultCode, data)
    }

    companion object
}
