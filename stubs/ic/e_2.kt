// Stand-in for the Mindbox SDK (not served by any registry): the push-service handle the app lists when it
// initialises the SDK (`c_2.j.D(ctx, config, listOf(e_2.a.c()))`).
package ic

class e_2 private constructor() {
    companion object a {
        private val handle = e_2()

        /** The one handle of this push service. */
        fun c(): e_2 = handle
    }
}
