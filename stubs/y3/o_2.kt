// Stand-in for the Facebook SDK (sign-in only): the result of a successful login.
package y3

import com.facebook.a_2

class o_2(private val accessToken: a_2) {
    /** The access token the login gave. */
    fun a(): a_2 = accessToken
}
