// Stand-in for the Odnoklassniki (OK) SDK (sign-in only): how an API request is made (signed with the
// session or not).
package ru.ok.android.sdk

import java.util.EnumSet

enum class OkRequestMode {
    SIGNED, UNSIGNED;

    companion object {
        /** The default: signed with the session. */
        @JvmStatic
        val DEFAULT: EnumSet<OkRequestMode> = EnumSet.of(SIGNED)
    }
}
