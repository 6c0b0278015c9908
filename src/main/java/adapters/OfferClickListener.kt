/*
 * Lets OffersAdapter report row taps to a screen it does not know.
 */
package adapters

/** Taps on an offer row: its info button and its buy button. */
interface OfferClickListener<T> {
    fun onInfoClick(item: T)
    fun onOfferClick(item: T)
}
