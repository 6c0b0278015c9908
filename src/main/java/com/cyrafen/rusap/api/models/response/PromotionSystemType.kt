/*
 * Maps a promotion-system string to a constant by exact match on value; null or unmatched input
 * gives ELSE.
 */
package com.cyrafen.rusap.api.models.response

enum class PromotionSystemType(val value: String){
    FOR_TEN_PURCHASE("DlyaAkciiSkidkaNa10YuPokupku"),
    SIXTH_COFFEE_AS_PRESENT("ShestojKofeVPodarokAccount"),
    ELSE("");

    companion object {
        fun getValuePromotionSystemType(value: String?) : PromotionSystemType {
            return values().find { it.value == value  } ?: ELSE
        }
    }
}
