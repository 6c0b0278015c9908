// Stand-in for the VK SDK (sign-in only): the parameters of an API request.
package w9

class d_2(val values: Map<String, String>) {
    companion object {
        /** Parameters holding one key and value. */
        @JvmStatic
        fun a(key: String, value: String): d_2 = d_2(mapOf(key to value))
    }
}
