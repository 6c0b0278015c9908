package com.cyrafen.rusap.api.models.response;

import y7.Expose;
import y7.SerializedName;

/**
 * Envelope for the tickets detail.
 */
public class TicketsResponse extends BaseResponse {
    @Expose
    @SerializedName("response")
    private TicketsDetailResponse detailResponse;

    @Override
    public TicketsDetailResponse getDetailResponse() {
        return detailResponse;
    }
}
