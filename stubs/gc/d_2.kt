// Stand-in for the Odnoklassniki (OK) SDK (sign-in only): how an API request is made (signed with the
// session or not).
package gc

class d_2(val signed: Boolean) {
    companion object g {
        /** The default: signed with the session. */
        @JvmStatic
        fun a(): d_2 = d_2(true)
    }
}
