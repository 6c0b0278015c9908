package com.cyrafen.rusap.api.models.requests

import com.google.gson.annotations.Expose as Sensitive
import com.google.gson.annotations.SerializedName

class HistoryDetailParams(
    @Sensitive
    @SerializedName("token")
    val token: String?,
    @Sensitive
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
