/*
 * Gson-mapped response record for one transfer entry, with amounts, a logo number, vote answers
 * and a product list; it implements Serializable so instances can be written with Java
 * serialization.
 */
package com.cyrafen.rusap.api.models.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property is nullable, so a missing JSON key leaves null; names such as summ and answ come
 * from the SerializedName keys.
 */
data class TransferDetailItem (

    @SerializedName("date") val date: String?,
    @SerializedName("id") val id: String?,
    @SerializedName("summ") val summ: Double?,
    @SerializedName("logo") val logo: Int?,
    @SerializedName("transaction") val transaction: String?,
    @SerializedName("up") val up: Double?,
    @SerializedName("down") val down: Double?,
    @SerializedName("prey") val prey: Double?,
    @SerializedName("prize") val prize: Double?,
    @SerializedName("vote") val vote: Int?,
    @SerializedName("answ") val answ: List<String>?,
    @SerializedName("products") val products: List<Products>?

) : Serializable
