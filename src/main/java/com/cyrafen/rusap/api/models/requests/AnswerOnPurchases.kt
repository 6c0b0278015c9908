package com.cyrafen.rusap.api.models.requests

import com.cyrafen.rusap.api.models.response.BaseResponse
import com.cyrafen.rusap.api.models.response.DetailResponse
import y7.SerializedName

/**
 * Returns the "response" field, which starts as an empty Response instead of null.
 */
class AnswerOnPurchases : BaseResponse() {
    @SerializedName("response")
    val response : Response = Response()

    override val detailResponse: DetailResponse
        get() = response

    class Response : DetailResponse()
}
