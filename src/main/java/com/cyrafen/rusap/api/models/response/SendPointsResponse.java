/*
 * Wraps the send-points reply, whose "response" object carries only the base status fields, so it
 * maps straight into DetailResponse.
 */
package com.cyrafen.rusap.api.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendPointsResponse extends BaseResponse {
    @SerializedName("response")
    @Expose
    private DetailResponse detailResponse;

    @Override
    public DetailResponse getDetailResponse() {
        return detailResponse;
    }
}
