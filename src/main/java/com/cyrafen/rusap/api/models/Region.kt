/*
 * Enumerates cities and their surrounding oblasts in pairs, each with a display name, a code and a
 * padding value.
 */
package com.cyrafen.rusap.api.models

/**
 * regionName holds the Russian display text, while the enum's name() gives the Latin constant
 * instead.
 */
enum class Region(val regionName: String ,val code: String, val padding: Int) {

    /**
     * City codes are two digits, and the paired oblast appends 1, so VORONEZH 36 pairs with 361.
     */
    VORONEZH(regionName = "Воронеж", code = "36", padding = 40),
    /**
     * Oblasts default to padding 0, against 40 for cities.
     */
    VORONEZHSKAIA_OBLAST(regionName = "Воронежская область", code = "361" , padding = 0),

    LIPETSK(regionName = "Липецк", code = "48", padding = 40),
    LIPETSKAIA_OBLAST(regionName = "Липецкая область", code = "481" , padding = 0),

    TAMBOV(regionName = "Тамбов", code = "68", padding = 40),
    TAMBOVSKAYA_OBLAST(regionName = "Тамбовская область", code = "681" , padding = 0),

    SARATOV(regionName = "C\u0430ратов", code = "64", padding = 40),
    SARATOVSKAIA_OBLAST(regionName = "Саратовская область", code = "641" , padding = 0),

    KURSK(regionName = "Курск", code = "46", padding = 40),
    KURSKAIA_OBLAST(regionName = "Курская область", code = "461", padding = 0),

    OREL(regionName = "Орел", code = "57", padding = 40),
    ORLOVSKAIA_OBLAST(regionName = "Орловская область", code = "571" , padding = 0),

    VOLGOGRAD(regionName = "Волгоград", code = "34", padding = 40),
    VOLGOGRADSKAIA_OBLAST(regionName = "Волгоградская область", code = "341", padding = 0),

    BELGOROD(regionName = "Белгород", code = "31", padding = 40),
    BELGORODSKAIA_OBLAST(regionName = "Белгородская область", code = "311" , padding = 0),

    TULA(regionName = "Тула", code = "71", padding = 40),
    TULSKAIA_OBLAST(regionName = "Тульская область", code = "711" , padding = 0),

    RYAZAN(regionName = "Рязань", code = "62", padding = 40),
    RYAZANSKAIA_OBLAST(regionName = "Рязанская область", code = "621", padding = 0),

    MOSKVA(regionName = "Москва", code = "77", padding = 40),
    /**
     * This is the one oblast with padding 40 rather than 0, the same as the cities.
     */
    MOSKOVSKAIA_OBLAST(regionName = "Московская область", code = "771", padding = 40)
}
