/*
 * Two small helpers: a connectivity check that treats a missing service or no active network as
 * offline, and a converter that turns line breaks into HTML breaks, folding "\r\n" first so each
 * such break gives one <br>.
 */
package utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {

    /** True when the device has a connected network. */
    fun isNetworkAvailable(ctx: Context): Boolean {
        val manager = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }

    /** Backend text prepared for Html.fromHtml: its line breaks become <br>. */
    fun formatHtml(s: String): String = s.replace("\r\n", "\n").replace("\n", "<br>")
}
