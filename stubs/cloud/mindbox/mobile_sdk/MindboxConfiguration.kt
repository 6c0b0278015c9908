// Stand-in for the Mindbox SDK (not served by any registry): the configuration handed to p1.c_2.j.D.
package cloud.mindbox.mobile_sdk

import android.content.Context

/**
 * Where the SDK would send its operations (installation domain and endpoint) and the one switch the
 * app turns on. The stand-in answers in-process (p1.MindboxService), so these are only kept.
 */
class MindboxConfiguration private constructor(
    val context: Context,
    val domain: String,
    val endpointId: String,
    val switchedOn: Boolean
) {
    /** Builder: `a_2(ctx, domain, endpointId).l(true).a()`. */
    class a_2(private val context: Context, private val domain: String, private val endpointId: String) {
        private var switchedOn = false

        fun l(value: Boolean): a_2 {
            switchedOn = value
            return this
        }

        fun a(): MindboxConfiguration = MindboxConfiguration(context, domain, endpointId, switchedOn)
    }
}
