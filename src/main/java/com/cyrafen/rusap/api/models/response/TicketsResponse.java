/*
 * Wraps the tickets reply, mapping its "response" object into a TicketsDetailResponse that
 * getDetailResponse returns with that narrower type.
 */
package com.cyrafen.rusap.api.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TicketsResponse extends BaseResponse {
    @Expose
    @SerializedName("response")
    private TicketsDetailResponse detailResponse;

    @Override
    public TicketsDetailResponse getDetailResponse() {
        return detailResponse;
    }
}
