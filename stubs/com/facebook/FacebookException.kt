// Stand-in for the Facebook SDK (sign-in only): the SDK's error.
package com.facebook

open class FacebookException(message: String?) : RuntimeException(message)
