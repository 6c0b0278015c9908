/*
 * Wraps the info reply, mapping its "response" object into an InfoDetailResponse that
 * getDetailResponse returns with that narrower type.
 */
package com.cyrafen.rusap.api.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InfoResponse extends BaseResponse {
    @SerializedName("response")
    @Expose
    private InfoDetailResponse detailResponse;

    @Override
    public InfoDetailResponse getDetailResponse() {
        return detailResponse;
    }
}
