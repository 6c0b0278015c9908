// Stand-in for the AppsFlyer SDK: the real SDK would send the app's events off this machine, so it is not
// used. This one sends nothing and keeps the logged events in memory for tests to read (events, reset()).
package com.appsflyer

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList

class AppsFlyerLib private constructor() {

    /** A logged event: its name and values. */
    data class Event(val name: String, val values: Map<String, Any>)

    private val logged = CopyOnWriteArrayList<Event>()

    /** The dev key given to init, null before it. */
    @Volatile
    var devKey: String? = null
        private set

    @Volatile
    var started = false
        private set

    /** The events logged so far, oldest first. */
    val events: List<Event>
        get() = logged.toList()

    /**
     * The conversion listener is never called here, unlike AppsFlyer, which reports install
     * attribution to it.
     */
    fun init(devKey: String, conversionListener: Any?, context: Context): AppsFlyerLib {
        this.devKey = devKey
        return this
    }

    fun start(context: Context) {
        started = true
    }

    fun logEvent(context: Context, eventName: String, eventValues: Map<String, Any>) {
        logged.add(Event(eventName, HashMap(eventValues)))
    }

    /** Test hook: forgets the events (init and start stay). */
    fun reset() {
        logged.clear()
    }

    companion object {
        private val instance = AppsFlyerLib()

        @JvmStatic
        fun getInstance(): AppsFlyerLib = instance
    }
}
