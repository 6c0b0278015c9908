package com.cyrafen.rusap.api.models.response

import com.google.gson.annotations.SerializedName as c_2
import java.io.Serializable

/**
 * All fields are nullable, so callers must handle absent values. Serializable lets an instance
 * travel in an Intent or Bundle.
 */
data class TransferDetailItem (

    @c_2("date") val date: String?,
    @c_2("id") val id: String?,
    @c_2("summ") val summ: Double?,
    @c_2("logo") val logo: Int?,
    @c_2("transaction") val transaction: String?,
    @c_2("up") val up: Double?,
    @c_2("down") val down: Double?,
    @c_2("prey") val prey: Double?,
    @c_2("prize") val prize: Double?,
    @c_2("vote") val vote: Int?,
    @c_2("answ") val answ: List<String>?,
    @c_2("products") val products: List<Products>?

) : Serializable
