package utils

import android.util.Patterns

/**
 * The app's one email rule: a non-empty address of the usual form name@domain.tld.
 */
fun isValidEmail(s: CharSequence): Boolean = s.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(s).matches()
