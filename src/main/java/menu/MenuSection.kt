/*
 * Lists the five bottom menu sections as constants.
 */
package menu

/**
 * The bottom menu's sections, in the order of its bnm_selected attribute values (0 to 4).
 */
enum class MenuSection {
    NEWS, ADDRESSES, HOME, TRANSFERS, HISTORY
}
