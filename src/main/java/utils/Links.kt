/*
 * Link helpers. setLinkHandler swaps each URLSpan in the view's current text for a ClickableSpan
 * that passes the url to a callback instead of opening it. openLink hands a url to whatever app
 * handles it.
 */
package utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

/**
 * Makes the links of the current text tappable and hands each tapped link's url to [handler].
 */
fun TextView.setLinkHandler(handler: (String) -> Unit) {
    val spannable = SpannableString(text)
    // Only spans already in the text are replaced, so this must run after the text is set; text
    // set later is not covered.
    for (span in spannable.getSpans(0, spannable.length, URLSpan::class.java)) {
        val start = spannable.getSpanStart(span)
        val end = spannable.getSpanEnd(span)
        val url = span.url
        spannable.removeSpan(span)
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                handler(url)
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    // LinkMovementMethod is what routes taps to the clickable spans.
    movementMethod = LinkMovementMethod.getInstance()
    text = spannable
}

/**
 * Opens [url] in the browser (or the app that handles it). Nothing happens when no app can.
 */
fun Context.openLink(url: String) {
    // NEW_TASK lets the start work from a non-activity context such as the application.
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        e.printStackTrace()
    }
}
