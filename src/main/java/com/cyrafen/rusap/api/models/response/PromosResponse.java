package com.cyrafen.rusap.api.models.response;

import y7.Expose;
import y7.SerializedName;

/**
 * Envelope for the promotions detail.
 */
public class PromosResponse extends BaseResponse {
    @SerializedName("response")
    @Expose
    private PromosDetailResponse detailResponse;

    @Override
    public PromosDetailResponse getDetailResponse() {
        return detailResponse;
    }
}
