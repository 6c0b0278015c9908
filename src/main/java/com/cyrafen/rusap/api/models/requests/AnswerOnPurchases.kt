/*
 * Response model for a purchases answer: Gson fills the "response" field, and getDetailResponse
 * hands that nested object to BaseResponse callers.
 */
package com.cyrafen.rusap.api.models.requests

import com.cyrafen.rusap.api.models.response.BaseResponse
import com.cyrafen.rusap.api.models.response.DetailResponse
import com.google.gson.annotations.SerializedName

class AnswerOnPurchases : BaseResponse() {
    @SerializedName("response")
    val response : Response = Response()

    override fun getDetailResponse(): DetailResponse
        = response

    class Response : DetailResponse()
}
