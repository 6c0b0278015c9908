/*
 * Runs the home screen: it reads launch extras and a saved skip flag, wires the views, and on each
 * resume asks the Mindbox SDK for authorization, card balances, promo progress, special offers and
 * promos. Each reply feeds the card list, the hot-news strip or the coupon badge. The skip flag
 * read in onCreate decides which layouts show and whether any of those requests run. Replies
 * arrive through small inner handler classes that turn OperationResponse fields into Card,
 * HotNewsDetail and Ticket objects. Promos and tickets are cached in AppStore, so later resumes
 * reuse the cache instead of requesting again, and incoming extras are routed to other screens by
 * their "action" value.
 */
package com.cyrafen.rusap.ui.activities

import adapters.CardsAdapter
import adapters.HotNewsAdapter
import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import callbacks.ResultCallback
import cloud.mindbox.mobile_sdk.models.operation.Ids
import cloud.mindbox.mobile_sdk.models.operation.request.AreaRequest
import cloud.mindbox.mobile_sdk.models.operation.request.CustomerRequest
import cloud.mindbox.mobile_sdk.models.operation.request.OperationBodyRequest
import cloud.mindbox.mobile_sdk.models.operation.response.OperationResponse
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GooglePlayServicesUtil
import com.cyrafen.MyApplication
import com.cyrafen.rusap.BuildConfig
import com.cyrafen.rusap.R
import com.cyrafen.rusap.api.models.ClientType
import com.cyrafen.rusap.api.models.response.Card
import com.cyrafen.rusap.api.models.response.HotNewsDetail
import com.cyrafen.rusap.api.models.response.News
import com.cyrafen.rusap.api.models.response.PromotionBonuses
import com.cyrafen.rusap.api.models.response.Ticket
import com.cyrafen.rusap.api.models.getTypes
import com.cyrafen.rusap.ui.widgets.BottomNavigationMenu
import data.AppStore
import dialogs.CardDetailsDialog
import dialogs.FeedbackDialog
import dialogs.HotNewsDetailDialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import menu.MenuSection
import mock.MockData
import navigation.Navigator
import cloud.mindbox.mobile_sdk.Mindbox
import cloud.mindbox.mobile_sdk.models.MindboxError
import push.NetworkUtils
import utils.CustomerIds
import utils.areNotificationsEnabled
import utils.bundleToString
import utils.showDialog
import java.util.ArrayList

/**
 * isUnauthorized is the BaseActivity3 hook overridden here; progress, tracking and bottom-menu
 * helpers are called as inherited members.
 */
class MainActivity : BaseActivity3() {

    private var needOpenTransfers: Boolean = false
    private var needOpenCoupons: Boolean = false
    /**
     * Read once in onCreate from the "skip_flag" preference. When true, initViews shows the
     * add-card prompt and hides coupons and feedback, token registration and the onResume requests
     * are skipped, and profile taps go to login.
     */
    private var skipFlag: Boolean = false
    /**
     * handleArgs passes the first entry to the transfers screen, or null when the list is null or
     * empty.
     */
    private var cards: List<Card>? = ArrayList()
    /**
     * Filled by BonusesLoadSuccessHandler and handed to every hot-news detail dialog; it starts as
     * an empty holder, so dialogs opened before the progress reply get an empty bonus list rather
     * than null.
     */
    private var promotionBonuses: PromotionBonuses? = PromotionBonuses(ArrayList())
    /**
     * True from onResume until onStop; the news callbacks check it and skip all UI work once the
     * screen has stopped.
     */
    private var resumed: Boolean = false
    /**
     * When set by the launch extras, onCreate shows a warning dialog that can't be dismissed by
     * back or an outside touch.
     */
    private var needUpdate: Boolean = false
    /**
     * Copied from launch extras, with a missing string stored as ""; handleArgs reads its own
     * values straight from the bundle.
     */
    private var action: String = ""
    private var number: String = ""
    private var sum: String = ""

    /**
     * Created in initViews; updateLoyaltyCard and the card handlers rely on it, so initViews must
     * run before the first onResume.
     */
    private var cardsAdapter: CardsAdapter? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var couponsLayout: View? = null
    private var couponsCountView: TextView? = null
    private var offersCountView: TextView? = null
    private var addCardLayout : View? = null
    private var evaluationLayout : View? = null
    /**
     * Assigned from MyApplication at the start of onCreate, before initViews and onResume read it.
     */
    private lateinit var dataManager: AppStore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val bottomMenu = findViewById<BottomNavigationMenu>(R.id.bottom_menu)
        setupBottomMenu(bottomMenu, MenuSection.HOME)

        trackScreen("Main")

        // Must be set before initViews and before any request handler writes to the store.
        dataManager = MyApplication.dataManager
        val args = Navigator.extras(this)

        // Read before initViews because initViews picks the visible layouts from this flag.
        skipFlag = MyApplication.preferences.getBoolean("skip_flag",false)

        if (args != null) {
            Log.d("TAG_APP", "MainActivity onCreate args=${bundleToString(args)}")
            needOpenTransfers = args.getBoolean("need_open_transfers", false)
            needOpenCoupons = args.getBoolean("need_open_coupons", false)
            action = args.getString("action").orEmpty()
            number = args.getString("number").orEmpty()
            sum = args.getString("sum").orEmpty()
            needUpdate = args.getBoolean("needUpdate", false)
            // The fields above are stored first, since handleArgs may start another screen right
            // away.
            handleArgs(args)
        } else {
            Log.d("TAG_APP", "MainActivity onCreate args is empty")
        }

        // Runs after handleArgs, so a screen started from the extras is opened before the views
        // here are wired.
        initViews()

        // Push token registration happens only in the signed-in flow.
        if (!skipFlag) {
            if (checkPlayServices()) {
                // getRegistrationId returns "" both when no id is stored and when the stored id
                // belongs to another app version, so either case starts a fresh token fetch on a
                // background thread.
                val registrationId = getRegistrationId()
                if (registrationId!!.isEmpty()) {
                    startTokenThread()
                }
            } else {
                Log.i(TAG, "No valid Google Play Services APK found.")
            }
        }

        // Shown only when the launch extras carried needUpdate=true.
        if (needUpdate) {
            val title = getString(R.string.title_warning)
            val message = getString(R.string.failed_to_login)
            showDialog(
                title,
                message,
                buttonTextId = R.string.button_ok,
                cancelable = false,
                cancelOnTouchOutside = false
            )
        }

        // notify permission
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // From API 33 on, posting notifications needs a runtime grant; the request runs only
            // when notifications are off for the app's channel, and a grant leads to initMindbox
            // in onPermissionResult.
            if (!areNotificationsEnabled(this.applicationContext,
                    getString(R.string.notification_channel_id)
                )) {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }


    /**
     * Extras of a new intent go through the same routing as launch extras, and a null extras
     * bundle ends the call. The activity's own intent isn't replaced here, so checkAuthorization
     * still reads region_code from the original launch intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        handleArgs(intent?.extras ?: return)
    }

    override fun onResume() {
        super.onResume()
        // Set before any request starts, so a news callback that lands during this resume may
        // update the UI.
        resumed = true

        // Uses the profile already cached in AppStore, so the loyalty card appears before any
        // request finishes.
        updateLoyaltyCard()

        // Each of these four calls launches its own coroutine or reads the cache; they don't wait
        // for one another, and replies can arrive in any order.
        if (!skipFlag) {
            checkAuthorization()
            requestHotNewsProgress()
            requestCard()
            requestTickets()
            requestHotNews()
        }

        updateScreen()
        dataManager.refreshData()
    }

    override fun onStop() {
        super.onStop()
        // News callbacks that arrive after this return early, leaving the progress indicator and
        // navigation untouched.
        resumed = false
    }

    private fun checkAuthorization() {
        // lifecycleScope cancels this coroutine when the activity is destroyed, so the delayed
        // call never runs against a dead activity.
        lifecycleScope.launch {

            fetchValue()

            // The 1500 ms wait comes after fetchValue and before getCustomerId, which reads
            // getValue(), so the customer id is built only after that wait.
            delay(1500)

            // region_code may be absent; the area then carries a null externalId.
            val externalId: String? = intent.extras?.getString("region_code")

            Mindbox.executeAsyncOperation(applicationContext,
                "Mobile.AuthorizeCustomer",
                OperationBodyRequest(
                    null, null, null, null,
                    CustomerRequest(
                        getCustomerId(), null, null, null, null, null,
                        AreaRequest(Ids("externalId" to externalId)),
                        null, MyApplication.sessionName, null, null, ArrayList()
                    )
                )
            )
        }
    }

    /**
     * Routes on the "action" extra: a missing action ends the call, and an unknown action does
     * nothing.
     */
    private fun handleArgs(args: Bundle) {
        Log.d("TAG_APP", "MainActivity checkArgs args=${bundleToString(args)}")

        val kind = args.getString("action") ?: return
        val id = args.getString("id")
        val specialOffer = args.getString("special_offer")

        when (kind) {
            "news" -> {
                try {
                    // An empty or missing id returns at once. A non-numeric id such as "abc" makes
                    // Integer.valueOf throw, which is caught and printed, so nothing opens. An id
                    // of "42" calls showOpenNews(42).
                    if (id.isNullOrEmpty()) { return }
                    showOpenNews(Integer.valueOf(id))
                } catch (ex: NumberFormatException) {
                    ex.printStackTrace()
                }
            }
            "faq" -> {
                Navigator.from(this).start(InfoActivity::class.java)
            }
            "transfer" -> {
                // number and sum may be null; they are forwarded as they are.
                val number = args.getString("number")
                val sum = args.getString("sum")
                Navigator.from(this)
                        .putString("number", number)
                        .putString("sum", sum)
                        .putParcelable("card", this.cards?.firstOrNull())
                        .start(TransfersActivity::class.java)
            }
            "coupons" -> {
                Navigator.from(this).start(PromosActivity::class.java)
            }
            "special_offers" -> {
                Navigator.from(this).start(TicketsActivity::class.java)
            }
            "special_offer" -> {
                // The offer id passes through unchanged and may be null.
                Navigator.from(this)
                    .putString("special_offer", specialOffer)
                    .start(TicketDetailActivity::class.java)
            }
        }
    }

    /**
     * Returns true only in the google_play flavor with services available. A recoverable error
     * shows the system fix-up dialog with request code 9000, but the method still returns false,
     * so no token is fetched on this launch.
     */
    private fun checkPlayServices(): Boolean {
        // Play Services are only checked in the Google Play build
        if (BuildConfig.FLAVOR != "google_play") {
            return false
        }
        val status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this)
        if (status != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
                GooglePlayServicesUtil.getErrorDialog(status, this, 9000)
                        ?.show()
            } else {
                Log.i(TAG, "This device is not supported.")
            }
            return false
        }
        return true
    }

    /**
     * Gets the stored registration id.
     *
     * @return registration id, or empty string if none is stored or the app version changed.
     */
    private fun getRegistrationId(): String? {
        val prefs = MyApplication.preferences
        val registrationId = prefs.getString("registration_id", "")
        // TextUtils.isEmpty also treats a null preference as empty.
        if (TextUtils.isEmpty(registrationId)) {
            Log.i(TAG, "Registration not found.")
            return ""
        }

        // A registration id stored by another app version is discarded
        val registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE)
        if (registeredVersion != getVersionCode(this)) {
            Log.i(TAG, "App version changed.")
            return ""
        }
        return registrationId
    }

    private fun initViews() {
        findViewById<View>(R.id.main_profile_button).setOnClickListener {
                onProfileButton()
        }

        findViewById<View>(R.id.main_faq_button).setOnClickListener {
                openInfo()
        }

        offersCountView = findViewById(R.id.main_offers_count)
        offersCountView?.setOnClickListener { Navigator.from(this).start(OffersActivity::class.java) }

        couponsLayout = findViewById(R.id.main_coupons_layout)
        couponsCountView = findViewById(R.id.main_coupons_count)

         swipeRefreshLayout = findViewById(R.id.swiperLayout)

        addCardLayout = findViewById(R.id.main_add_card_layout)

        findViewById<View>(R.id.main_add_card_button).setOnClickListener {
                openLogin()
        }

        evaluationLayout = findViewById(R.id.evaluation_of_purchases)

        // Click listeners for coupons and feedback are set only in the signed-in branch, so in
        // skip mode those hidden views have none.
        if(skipFlag){
            couponsLayout?.visibility = View.GONE
            evaluationLayout?.visibility = View.GONE
            addCardLayout?.visibility = View.VISIBLE
        } else {
            couponsLayout?.visibility = View.VISIBLE
            couponsLayout?.setOnClickListener {
                Navigator.from(this).start(TicketsActivity::class.java)
            }
            addCardLayout?.visibility = View.GONE
            evaluationLayout?.visibility = View.VISIBLE
            evaluationLayout?.setOnClickListener{
                openFeedback()
            }
        }


        // Tapping a card opens its details in a dialog.
        cardsAdapter = CardsAdapter(this) {
                card -> openCardDetails(card)
        }

        findViewById<RecyclerView>(R.id.main_cards).adapter = cardsAdapter

        // A pull to refresh reruns only the card request; the spinner stops in onCardLoaded or
        // CardLoadErrorHandler, and the bonus handlers also clear it.
        swipeRefreshLayout!!.setOnRefreshListener {
            onRefresh()
        }


    }

    private fun openCardDetails(card: Card) {
        CardDetailsDialog.newInstance(card).show(supportFragmentManager, null)
    }

    private fun onRefresh() {
        requestCard()
    }

    /**
     * Builds one HotNewsDetail per promo action. Custom fields use safe casts, so a field of
     * another type becomes null; order falls back to 0.0, which also happens when order arrives as
     * an Int. The referral code comes from the customer, so every item carries the same value.
     */
    private fun promoLoaded(response: OperationResponse, comparator: Comparator<HotNewsDetail>) {
        val loadedNews = response.promoActions?.map { action ->
            HotNewsDetail(
                action.ids?.ids?.get("externalId"),
                null,
                action.customFields?.fields?.get("type") as? String,
                (action.customFields?.fields?.get("order") as? Double) ?: 0.0,
                action.customFields?.fields?.get("promoURL") as? String,
                action.customFields?.fields?.get("picURL") as? String,
                action.name,
                action.customFields?.fields?.get("desc") as? String,
                response.customer?.customFields?.fields?.get("referalCode") as? String,
                action.description,
                action.startDateTimeUtc,
                action.endDateTimeUtc,
                null,
                action.customFields?.fields?.get("qrcode") as? String
            )
        }

        // A null promoActions list is stored as an empty list; sorting follows the given
        // comparator.
        dataManager.setHotNews(loadedNews?.sortedWith(comparator) ?: listOf())

        // What is shown is read back from the store, not taken from loadedNews.
        val hotNews = dataManager.getHotNews()
        if (hotNews != null) {
            showHotNews(hotNews)
        }
    }

    private fun onProfileButton() {
        val phone = MyApplication.sessionName
        // A missing session name or skip mode sends the user to login instead of the profile.
        if (phone.isNullOrEmpty() || skipFlag) {
            openLogin()
        } else {
            Navigator.from(this).start(ProfileActivity::class.java)
        }
    }

    private fun openInfo() {
        Navigator.from(this).start(InfoActivity::class.java)
    }

    private fun updateLoyaltyCard() {
        // Does nothing when no profile is cached.
        if (dataManager.getProfile() != null) {
            cardsAdapter!!.setLoyaltyCard(dataManager.getProfile()!!.loyaltyCard)
        }
    }

    private fun requestCard() {
        // For this exact session name, cards come from MockData at once and no Mindbox request is
        // made; any other name, including null, takes the network path.
        if (MyApplication.sessionName != "75555555555") {
            lifecycleScope.launch{

                fetchValue()

                delay(1000)

                Mindbox.executeSyncOperation(applicationContext, "Client.GetCardAndBalanceInfo",
                    OperationBodyRequest(
                        null, null, null, null,
                        CustomerRequest(getCustomerId())
                    ),
                    CardLoadSuccessHandler(),
                    CardLoadErrorHandler()
                )
            }
        } else {
            val list = MockData.getCards()
            cards = list
            cardsAdapter?.setCards(list ?: listOf())
        }

        // Runs right after the branch, before the launched request returns, so this field holds
        // what AppStore has cached at this moment; onCardLoaded fills the adapter but never writes
        // this field.
        cards = dataManager.getCards()
    }


    private fun showTicketsCount(tickets: List<Ticket>) {
        // Counts tickets whose ticketId isn't in the saved "pref_tickets" set, and a null set
        // counts them all. For example, 5 tickets with 2 of their ids saved show "+3", and a count
        // of 0 hides the badge.
        val ids: Set<String>? = MyApplication.preferences.getStringSet("pref_tickets", setOf())
        var count = 0
        for (ticket in tickets) {
            if (ids == null || !ids.contains(ticket.ticketId)) {
                ++count
            }
        }

        // Needs initViews to have run; the tickets handler can call this.
        val couponsCountView = couponsCountView!!

        if (count > 0) {
            couponsCountView.visibility = View.VISIBLE
            couponsCountView.text = "+$count"
        } else {
            couponsCountView.visibility = View.GONE
        }
    }

    private fun openFeedback() {
        // The first tap shows FeedbackDialog and sets "needOpenDialog"; every later tap opens
        // FeedbackOfPurchasesActivity instead.
        if(MyApplication.preferences.getBoolean("needOpenDialog", false)){
            Navigator.from(this).start(FeedbackOfPurchasesActivity::class.java)
        } else{
            FeedbackDialog().show(supportFragmentManager, null)


            markDialogShown()
        }
    }

    private fun markDialogShown(){
        with(MyApplication.preferences.edit()) {
            putBoolean("needOpenDialog", true)
            // apply writes to disk in the background, but the in-memory value changes at once, so
            // the next tap already sees true.
            apply()
        }
    }

    override fun isUnauthorized(): Boolean {
        val token = dataManager.getAuthToken()
        // A missing or empty auth token, or skip mode, counts as unauthorized.
        return token.isNullOrEmpty() || skipFlag
    }

    /**
     * Stores the registration id and app versionCode in the
     * application's SharedPreferences.
     * @param context application's context.
     * @param regId registration id
     */
    private fun storeRegistrationId(context: Context, regId: String) {
        // The version is stored next to the id so that getRegistrationId can reject ids saved by
        // another version.
        val appVersion = getVersionCode(context)
        Log.i(TAG, "Saving regId on app version $appVersion")
        val prefs = MyApplication.preferences
        val editor = prefs.edit()
        editor.putString("registration_id", regId)
        editor.putInt("appVersion", appVersion)
        editor.apply()
    }

    private fun startTokenThread() {
        // Each call starts a new thread that nothing joins or cancels.
        Thread { fetchToken() }.start()
    }

    private fun fetchToken() {
        // Any exception is printed and neither save runs, so no id is stored and the next launch
        // fetches again.
        try {
            val token = NetworkUtils.getToken(this)
            // The token goes to dataManager before it is stored locally; if saveToken throws, the
            // local id isn't saved.
            saveToken(token)
            storeRegistrationId(applicationContext, token)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun saveToken(token: String) {
        dataManager.updatePushToken(token, null)
    }

    private fun requestHotNews() {
        // A request is sent only when AppStore has no hot news; otherwise the cached list is shown
        // at once.
        if (dataManager.getHotNews() == null) {

            // PromoLoadErrorHandler hides this progress indicator when the request fails.
            showProgress(getString(R.string.please_wait))
            lifecycleScope.launch{

                fetchValue()

                delay(1000)

                Mindbox.executeSyncOperation(applicationContext, "Client.GetAvailablePromo",
                    OperationBodyRequest(
                        null, null, null, null,
                        CustomerRequest(getCustomerId())
                    ),
                    PromoLoadSuccessHandler(),
                    PromoLoadErrorHandler()
                )
            }

        } else {
            val hotNews = dataManager.getHotNews()
            if (hotNews != null) {
                showHotNews(hotNews)
            }
        }
    }

    private fun requestHotNewsProgress() {
        lifecycleScope.launch {

            fetchValue()

            delay(1000)

            // The session check here comes after the delay, inside the coroutine, whereas
            // requestCard checks before launching.
            if (MyApplication.sessionName != "75555555555") {
                // A successful reply refills promotionBonuses, which the hot-news dialogs read.
                Mindbox.executeSyncOperation(applicationContext, "Client.GetPromoactionProgress",
                    OperationBodyRequest(
                        null, null, null, null,
                        CustomerRequest(getCustomerId())
                    ),
                    BonusesLoadSuccessHandler(),
                    BonusesLoadErrorHandler()
                )
            }
        }

    }


    private fun showHotNews(hotNews: List<HotNewsDetail>) {
        // Keeps only items whose picUrl is non-null, non-empty and not the literal text "null".
        val withPictures = ArrayList<HotNewsDetail>()
        for (hotNewsDetail in hotNews) {
            if (hotNewsDetail.picUrl != null && !hotNewsDetail.picUrl.isNullOrEmpty() && hotNewsDetail.picUrl != "null") {
                withPictures.add(hotNewsDetail)
            }
        }

        // With no picture items, the strip's visibility is left as it was.
        if (withPictures.isEmpty()) {
            return
        }

        val recyclerView: RecyclerView = findViewById(R.id.main_hot_news) ?: return
        recyclerView.visibility = View.VISIBLE
        // Layout manager and adapter are replaced on every call, so a repeated call rebuilds the
        // strip from the new list.
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = HotNewsAdapter(withPictures) { item, _ ->
            HotNewsDetailDialog.show(supportFragmentManager, item, promotionBonuses)
        }
    }

    private fun requestTickets() {
        // Same cache pattern as hot news: request when nothing is cached, otherwise update the
        // badge from the cache.
        if (dataManager.getTickets() == null) {
            showProgress(getString(R.string.please_wait))
            lifecycleScope.launch{

                fetchValue()

                delay(1000)

                Mindbox.executeSyncOperation(applicationContext, "Client.GetAvailableSpecialOffers",
                    OperationBodyRequest(
                        null, null, null, null,
                        CustomerRequest(getCustomerId())
                    ),
                    TicketsLoadSuccessHandler(),
                    TicketsLoadErrorHandler()
                )
            }

        } else {
            val tickets = dataManager.getTickets()
            if (tickets != null) {
                showTicketsCount(tickets)
            }
        }
    }

    /**
     * Combines the session name, or "" when it is null, with getValue() through
     * CustomerIds.create.
     */
    private fun getCustomerId(): String = CustomerIds.create(MyApplication.sessionName ?: "", getValue())

    private fun onPermissionResult(isGranted: Boolean) {
        // A denial leaves Mindbox uninitialised from this path; nothing else happens.
        if (isGranted) {
            (applicationContext as MyApplication).initMindbox()
        }
    }

    // Register the permissions callback, which handles the user's response to the
    // system permissions dialog. Save the return value, an instance of
    // ActivityResultLauncher, as an instance variable.
    private val permissionLauncher = this.registerForActivityResult(
            ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean -> onPermissionResult(isGranted) }

    /**
     * Loads the full news list through dataManager and opens the item whose id string equals the
     * given number; 7 matches "7" but not "07".
     */
    private fun showOpenNews(id: Int) {
        loading = true
        showProgress(getString(R.string.please_wait))
        MyApplication.dataManager.loadNews(object : ResultCallback<List<News>> {
            override fun onSuccess(response: List<News>?) {
                // Once stopped, the callback returns before hideProgress, so the progress
                // indicator and loading stay as they were.
                if (!resumed) { return }
                hideProgress()
                loading = false

                // No match leaves the screen as it is, with progress already hidden.
                val news: News? = response?.firstOrNull { it?.id == id.toString() }

                if (news != null) {
                    // type_ 1 is passed along with the news under "news_key".
                    Navigator.from(this@MainActivity).putSerializable("news_key", news).putInt("type_", 1).start(NewsDetailActivity::class.java)
                }
            }

            override fun onError(error: Throwable) {
                // Printed before the resumed check, so the error is logged even after the screen
                // stops.
                error.printStackTrace()
                if (!resumed) { return }
                hideProgress()
                loading = false

            }
        })
    }

    private var loading: Boolean = false

    /**
     * Mindbox takes plain Function1 callbacks; the handlers are inner classes so they can reach
     * the activity's views and fields.
     */
    inner class CardLoadSuccessHandler : Function1<OperationResponse, Unit> {
        override fun invoke(res: OperationResponse) {
            onCardLoaded(res)
        }
    }

    /**
     * Builds one Card per balance, while sumApp, summConf, card number, status and nearest
     * expiration come from the customer, the first discount card and the first balance, so every
     * card shares them. Doubles are truncated by toInt, so a sumApp of 1234.9 becomes 1234.
     */
    private fun onCardLoaded(res: OperationResponse) {
        val nearestExpiration = res.balances?.firstOrNull()?.nearestExpiration
        val sumApp = ((res.customer?.customFields?.fields?.get("sumApp") as? Double) ?: 0.0).toInt()
        val summConf = ((res.customer?.customFields?.fields?.get("summConf") as? Double) ?: 0.0).toInt()
        val cardNumber = res.discountCards?.firstOrNull()?.ids?.ids?.get("number") ?: ""
        val status = res.customer?.customFields?.fields?.get("pLactualStatus") as? String

        val loadedCards = res.balances?.map { balance ->
            val clientType = getTypes().firstOrNull { it.code == status } ?: ClientType.Novichok()
            Card(
                balance.balanceType?.name ?: "",
                balance.available?.toInt() ?: 0,
                "",
                summConf,
                sumApp,
                0,
                0,
                0,
                "",
                clientType,
                cardNumber,
                nearestExpiration?.total ?: 0.0,
                nearestExpiration?.date,
                false
            )
        }

        // Clears both the pull-to-refresh spinner and the progress indicator; a null balances list
        // gives the adapter an empty list.
        swipeRefreshLayout?.isRefreshing = false
        hideProgress()
        cardsAdapter?.setCards(loadedCards ?: listOf())
    }

    inner class CardLoadErrorHandler : Function1<MindboxError, Unit> {
        override fun invoke(error: MindboxError) {
            // Only the spinner stops; the adapter keeps the cards it already had.
            swipeRefreshLayout?.isRefreshing = false
        }
    }

    inner class PromoLoadSuccessHandler : Function1<OperationResponse, Unit> {
        override fun invoke(res: OperationResponse) {
            // Sorts by order ascending, so orders 3.0, 1.0, 2.0 come out as 1.0, 2.0, 3.0; equal
            // orders keep their reply order because sortedWith is stable.
            val comparator = Comparator<HotNewsDetail> { o1, o2 ->
                compareValues(o1.order, o2.order)
            }
            promoLoaded(res, comparator) }
    }

    inner class PromoLoadErrorHandler : Function1<MindboxError, Unit> {
        override fun invoke(error: MindboxError) {
            // Ends the progress shown by requestHotNews; the cache stays empty, so the next resume
            // sends the request again.
            hideProgress()
        }
    }

    inner class TicketsLoadSuccessHandler : Function1<OperationResponse, Unit> {
        override fun invoke(res: OperationResponse) {
            val loadedTickets = res.promoActions?.map { action ->
                Ticket(
                    action.ids?.ids?.get("externalId") ?: "",
                    action.customFields?.fields?.get("order")?.toString()?.toDouble() ?: 0.0,
                    action.name ?: "",
                    action.description ?: "",
                    action.customFields?.fields?.get("promofulldesc")?.toString().orEmpty(),
                    action.customFields?.fields?.get("picURL")?.toString(),
                    null,
                    action.startDateTimeUtc,
                    action.endDateTimeUtc,
                    0,
                    0,
                    null,
                    action.customFields?.fields?.get("pic233x233")?.toString(),
                    action.customFields?.fields?.get("nominal")?.toString()?.toDouble()?.toInt() ?: 0,
                    action.customFields?.fields?.get("profit")?.toString()?.toDouble()?.toInt() ?: 0
                )
            }
            // A null promoActions list is passed on as null.
            dataManager.setTickets(loadedTickets)
            // The badge is built from what the store returns, with null treated as no tickets,
            // which hides it.
            showTicketsCount(dataManager.getTickets() ?: listOf())
            hideProgress()
        }
    }

    inner class BonusesLoadSuccessHandler : Function1<OperationResponse, Unit> {
        override fun invoke(res: OperationResponse) {
            // Replaces the pairs with one per balance: the system name, or "" when missing, and
            // the total truncated to Int.
            promotionBonuses?.bonuses?.clear()
            res.balances?.map { balance ->
                promotionBonuses?.bonuses?.add(
                    Pair(balance.systemName ?: "", balance.total?.toInt() ?: 0)
                )
            }
            // Bonus data doesn't redraw anything; the dialogs read the shared holder when they
            // open.
            swipeRefreshLayout?.isRefreshing = false
        }
    }

    inner class BonusesLoadErrorHandler : Function1<MindboxError, Unit> {
        override fun invoke(error: MindboxError) {
            swipeRefreshLayout?.isRefreshing = false
        }
    }

    inner class TicketsLoadErrorHandler : Function1<MindboxError, Unit> {
        override fun invoke(error: MindboxError) {
            // Ends the progress shown by requestTickets; with nothing cached, the next resume asks
            // again.
            hideProgress()
        }
    }

    companion object {
        /**
         * Tags the Log.i messages in this class.
         */
        private val TAG: String = MainActivity::class.java.simpleName

        /**
         * Returns the current application version code.
         *
         * @param context
         * @return current application's version code
         */
        private fun getVersionCode(context: Context): Int {
            try {
                val packageInfo = context.packageManager
                        .getPackageInfo(context.packageName, 0)
                return packageInfo.versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                // The failure is rethrown unchecked, so callers don't catch it and it propagates
                // to them.
                throw RuntimeException("Could not get package name: $e")
            }
        }
    }
}
