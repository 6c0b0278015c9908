/*
 * Returns every Region for display, with the Moscow pair first and the remaining pairs in enum
 * declaration order, each city directly before its oblast.
 */
package com.cyrafen.rusap.api.models

/**
 * Differs from Region.values() only in where the Moscow pair sits.
 */
fun getCountryList() = listOf(
        Region.MOSKVA,
        Region.MOSKOVSKAIA_OBLAST,
        Region.VORONEZH,
        Region.VORONEZHSKAIA_OBLAST,
        Region.LIPETSK,
        Region.LIPETSKAIA_OBLAST,
        Region.TAMBOV,
        Region.TAMBOVSKAYA_OBLAST,
        Region.SARATOV,
        Region.SARATOVSKAIA_OBLAST,
        Region.KURSK,
        Region.KURSKAIA_OBLAST,
        Region.OREL,
        Region.ORLOVSKAIA_OBLAST,
        Region.VOLGOGRAD,
        Region.VOLGOGRADSKAIA_OBLAST,
        Region.BELGOROD,
        Region.BELGORODSKAIA_OBLAST,
        Region.TULA,
        Region.TULSKAIA_OBLAST,
        Region.RYAZAN,
        Region.RYAZANSKAIA_OBLAST)
