/*
 * Wraps the activate-offer reply: Gson reads its "response" object into an
 * ActivateOfferResponseDetail, which getDetailResponse returns with that narrower type.
 */
package com.cyrafen.rusap.api.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActivateOfferResponse extends BaseResponse {
    @SerializedName("response")
    @Expose
    private ActivateOfferResponseDetail detailResponse;

    @Override
    public ActivateOfferResponseDetail getDetailResponse() {
        return detailResponse;
    }
}
