// Stand-in for the Mindbox SDK (not served by any registry): the configuration handed to Mindbox.init.
package cloud.mindbox.mobile_sdk

import android.content.Context

/**
 * Where the SDK would send its operations (installation domain and endpoint) and the one switch the
 * app turns on. The stand-in answers in-process (mindbox.MindboxService), so these are only kept.
 */
class MindboxConfiguration private constructor(
    val context: Context,
    val domain: String,
    val endpointId: String,
    val subscribeCustomerIfCreated: Boolean
) {
    /**
     * Only subscribeCustomerIfCreated can be set in this stub, while the Mindbox SDK's builder
     * offers further settings.
     */
    class Builder(private val context: Context, private val domain: String, private val endpointId: String) {
        private var subscribeCustomerIfCreated = false

        fun subscribeCustomerIfCreated(value: Boolean): Builder {
            subscribeCustomerIfCreated = value
            return this
        }

        fun build(): MindboxConfiguration = MindboxConfiguration(context, domain, endpointId, subscribeCustomerIfCreated)
    }
}
