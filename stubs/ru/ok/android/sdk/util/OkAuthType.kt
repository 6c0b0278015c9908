// Stand-in for the Odnoklassniki (OK) SDK (sign-in only): which way the authorization may go.
package ru.ok.android.sdk.util

enum class OkAuthType {
    /**
     * Only ANY exists here; the real enum also offers NATIVE_SSO and WEBVIEW_OAUTH.
     */
    ANY
}
