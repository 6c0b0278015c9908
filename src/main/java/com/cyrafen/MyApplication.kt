/*
 * Sets up the app process: onCreate stores the instance in the companion, then initialises
 * Mindbox, fetches the AppStore, and starts VK, analytics and MapKit in that order. Every
 * companion member reads application, so it throws if touched before onCreate has assigned it.
 * trackEvent sends each event to both AppsFlyer and YandexMetrica, and logScreen routes screen
 * views through it.
 */
package com.cyrafen

import android.app.Application
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import cloud.mindbox.mindbox_firebase.MindboxFirebase
import cloud.mindbox.mobile_sdk.Mindbox
import cloud.mindbox.mobile_sdk.MindboxConfiguration
import com.appsflyer.AppsFlyerLib
import com.vk.sdk.VKSdk
import com.yandex.mapkit.MapKitFactory
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import java.util.HashMap
import data.AppStore

class MyApplication : Application() {

    private lateinit var dataManager: AppStore
    override fun onCreate() {
        super.onCreate()
        // Assigned first so that any companion accessor reached by the calls below already sees an
        // initialised instance.
        application = this
        initMindbox()
        // dataManager throws until this line has run.
        dataManager = AppStore.get()
        VKSdk.initialize(this)
        initAnalytics()
        MapKitFactory.setApiKey("YOUR_MAPKIT_API_KEY")
    }

    private fun initAnalytics() {
        val config = YandexMetricaConfig.newConfigBuilder("YOUR_YANDEX_METRICA_API_KEY").build()
        YandexMetrica.activate(applicationContext, config)
        YandexMetrica.enableActivityAutoTracking(this)
        // init registers the dev key with no conversion listener; start must follow it before
        // anything is sent.
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", null, this)

        AppsFlyerLib.getInstance().start(this)
    }

    fun initMindbox(){
        val mindboxConfig = MindboxConfiguration.Builder(applicationContext,
                "api.mindbox.ru", // * Домен инсталляции Mindbox
                "YOUR_MINDBOX_ENDPOINT_ID") // * Endpoint
                .subscribeCustomerIfCreated(true)
                .build() // Создать конфигурационный класс

        Mindbox.init(applicationContext, mindboxConfig, listOf(MindboxFirebase)) // Инициализировать SDK
    }

    fun trackEvent(action: String, value: String = "") {
        //AppsFlyer Analytics
        val eventDictionary = HashMap<String, Any>()
        // The map holds a single entry keyed by the action itself, so trackEvent("buy") sends
        // {"buy": ""} because value defaults to empty.
        eventDictionary[action] = value
        AppsFlyerLib.getInstance().logEvent(this, action, eventDictionary)
        //YandexMetrica
        YandexMetrica.reportEvent(action, "")
    }

    /**
     * Reports a screen view as the event "screen_<name>" with the name as its value.
     */
    fun logScreen(name: String) {
        trackEvent("screen_$name", name)
    }

    companion object {
        lateinit var application: MyApplication
        var sessionName : String? = null

        val preferences: SharedPreferences get() {
            // Looked up on every access rather than cached in a field.
            return PreferenceManager.getDefaultSharedPreferences(application)
        }

        val dataManager: AppStore get() {
            return application.dataManager
        }

        fun dpToPx(dp: Float): Float {
            // Scales by screen density, so 8f at density 2.0 gives 16f pixels.
            return dp * application.resources.displayMetrics.density
        }
    }
}
