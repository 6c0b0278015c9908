package com.cyrafen.rusap.api.models.response;

import y7.Expose;
import y7.SerializedName;

/**
 * Envelope for the "response" object. getDetailResponse narrows the return type to the
 * offer-activation detail.
 */
public class ActivateOfferResponse extends BaseResponse {
    @SerializedName("response")
    @Expose
    private ActivateOfferResponseDetail detailResponse;

    @Override
    public ActivateOfferResponseDetail getDetailResponse() {
        return detailResponse;
    }
}
