/*
 * Wraps the promotions reply, mapping its "response" object into a PromosDetailResponse that
 * getDetailResponse returns with that narrower type.
 */
package com.cyrafen.rusap.api.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromosResponse extends BaseResponse {
    @SerializedName("response")
    @Expose
    private PromosDetailResponse detailResponse;

    @Override
    public PromosDetailResponse getDetailResponse() {
        return detailResponse;
    }
}
