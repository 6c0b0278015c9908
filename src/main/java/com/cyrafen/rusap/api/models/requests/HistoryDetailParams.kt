/*
 * Parameters for a history detail request, named for Gson. Only token and phone carry @Expose,
 * which matters only when Gson excludes fields without it.
 */
package com.cyrafen.rusap.api.models.requests

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HistoryDetailParams(
    @Expose
    @SerializedName("token")
    val token: String?,
    @Expose
    @SerializedName("phone")
    val phone: String?,
    @SerializedName("card")
    val card: String?,
    @SerializedName("date")
    val date: String?,
    @SerializedName("detail")
    val detail: Boolean,
    @SerializedName("count")
    val count: Int
) : BaseParams()
