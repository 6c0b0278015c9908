/*
 * Wraps the offers reply, mapping its "response" object into an OffersDetailResponse that
 * getDetailResponse returns with that narrower type.
 */
package com.cyrafen.rusap.api.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OffersResponse extends  BaseResponse {
    @SerializedName("response")
    @Expose
    private OffersDetailResponse detailResponse;

    @Override
    public OffersDetailResponse getDetailResponse() {
        return detailResponse;
    }
}
