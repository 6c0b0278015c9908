// Stand-in for the Yandex Metrica SDK: the real SDK would send the app's events off this machine, so it is
// not used. This one sends nothing and keeps the reported events in memory for tests to read (events,
// reset()).
package com.yandex.metrica

import android.app.Application
import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList

object YandexMetrica {

    /** A reported event: its name and its parameters as the JSON text the app gave. */
    data class Event(val name: String, val json: String?)

    private val reported = CopyOnWriteArrayList<Event>()

    /** The configuration of the last activation, null before it. */
    @Volatile
    var config: YandexMetricaConfig? = null
        private set

    @Volatile
    var activityAutoTracking = false
        private set

    /** The events reported so far, oldest first. */
    @JvmStatic
    val events: List<Event>
        get() = reported.toList()

    @JvmStatic
    fun activate(context: Context, config: YandexMetricaConfig) {
        this.config = config
    }

    @JvmStatic
    fun enableActivityAutoTracking(application: Application) {
        activityAutoTracking = true
    }

    @JvmStatic
    fun reportEvent(eventName: String, jsonValue: String?) {
        reported.add(Event(eventName, jsonValue))
    }

    /** Test hook: forgets the events (the activation stays). */
    @JvmStatic
    fun reset() {
        reported.clear()
    }
}
