/*
 * Wraps the regions reply, mapping its "response" object into a RegionsListResponse that
 * getDetailResponse returns with that narrower type.
 */
package com.cyrafen.rusap.api.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegionsResponse extends BaseResponse {
    @SerializedName("response")
    @Expose
    private RegionsListResponse response;

    @Override
    public RegionsListResponse getDetailResponse() {
        return  response;
    }
}
