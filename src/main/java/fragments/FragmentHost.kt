/*
 * Declares the one call a host activity provides for swapping the fragment in its container,
 * optionally onto the back stack.
 */
package fragments

import androidx.fragment.app.Fragment

/** An activity that shows fragments in its container. */
interface FragmentHost {
    fun replaceFragment(fragment: Fragment, addToBackStack: Boolean)
}
