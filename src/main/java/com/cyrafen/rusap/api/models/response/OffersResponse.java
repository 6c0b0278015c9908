package com.cyrafen.rusap.api.models.response;

import y7.Expose;
import y7.SerializedName;

/**
 * Envelope for the special-offers detail.
 */
public class OffersResponse extends  BaseResponse {
    @SerializedName("response")
    @Expose
    private OffersDetailResponse detailResponse;

    @Override
    public OffersDetailResponse getDetailResponse() {
        return detailResponse;
    }
}
