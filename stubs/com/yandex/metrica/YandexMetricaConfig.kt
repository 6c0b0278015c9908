// Stand-in for the Yandex Metrica SDK: the real SDK would send the app's events off this machine, so it is
// not used; this one keeps them in memory (see YandexMetrica). The activation's configuration.
package com.yandex.metrica

class YandexMetricaConfig private constructor(val apiKey: String) {

    /**
     * This builder offers only build(), while the SDK's builder also takes options such as
     * withLogs().
     */
    class Builder internal constructor(private val apiKey: String) {
        fun build(): YandexMetricaConfig = YandexMetricaConfig(apiKey)
    }

    companion object {
        @JvmStatic
        fun newConfigBuilder(apiKey: String): Builder = Builder(apiKey)
    }
}
