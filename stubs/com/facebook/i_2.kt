// Stand-in for the Facebook SDK (sign-in only): the SDK's error.
package com.facebook

open class i_2(message: String?) : RuntimeException(message)
