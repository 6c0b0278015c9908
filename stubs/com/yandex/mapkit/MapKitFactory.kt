// Stand-in for the Yandex MapKit SDK (not served by any registry): its entry point. Its calls only record
// the key and the start/stop state; nothing is loaded or sent.
package com.yandex.mapkit

import android.content.Context

object MapKitFactory {

    @Volatile
    var apiKey: String? = null
        private set

    private val mapKit = MapKit()

    @JvmStatic
    fun setApiKey(apiKey: String) {
        this.apiKey = apiKey
    }

    @JvmStatic
    fun initialize(context: Context) {
    }

    @JvmStatic
    fun getInstance(): MapKit = mapKit
}

class MapKit internal constructor() {

    @Volatile
    var started = false
        private set

    fun onStart() {
        started = true
    }

    fun onStop() {
        started = false
    }
}
