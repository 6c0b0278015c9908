/*
 * Lists the four levels with default values, in rising percent order.
 */
package com.cyrafen.rusap.api.models

fun getTypes() = listOf(ClientType.Novichok(), ClientType.Edok(), ClientType.Lakomka(), ClientType.Gurman())
