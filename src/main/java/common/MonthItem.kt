package common

/**
 * One entry of the month list: its name, its number (1..12, or the whole-period number) and
 * whether it is the chosen one.
 */
class MonthItem(val name: String, val number: Int, var selected: Boolean)
