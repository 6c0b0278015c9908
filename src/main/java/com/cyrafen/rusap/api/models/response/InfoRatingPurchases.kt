/*
 * Gson-mapped body for saving a purchase rating: the request holds params and an action that
 * defaults to "saveRating", and params carry phone, token, idChek, an overall rating and a
 * per-product list of codes, rates and answers.
 */
package com.cyrafen.rusap.api.models.response

import com.google.gson.annotations.SerializedName

data class InfoRatingPurchases(
        @SerializedName("request")
        val request: RequestPurchases
) {

    data class RequestPurchases(
            @SerializedName("params")
            val params: Params,
            @SerializedName("action")
            val action: String = "saveRating"
    ) {

        data class Params(
                @SerializedName("phone")
                val phone: String,
                @SerializedName("token")
                val token: String,
                @SerializedName("idChek")
                val idChek: String,
                @SerializedName("rating")
                val rating: Int = -1,
                @SerializedName("products")
                val products: List<Products>
        ) {
            data class Products(
                    @SerializedName("code")
                    val code: String,
                    @SerializedName("rate")
                    val rate: Int,
                    @SerializedName("answ")
                    val answ: List<String>
            )
        }
    }
}
