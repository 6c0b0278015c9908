// Stand-in for the VK SDK (sign-in only): the users part of the API.
package w9

class a_2 private constructor() {

    /** A users.get request with the given parameters. */
    fun c(params: d_2): f_2 = f_2("users.get", params)

    companion object {
        @JvmStatic
        fun a(): a_2 = a_2()
    }
}
