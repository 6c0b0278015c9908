/*
 * Wraps the last-receipt reply, mapping its "response" object into a LastCheckDetailResponse that
 * getDetailResponse returns with that narrower type.
 */
package com.cyrafen.rusap.api.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LastCheckResponse extends BaseResponse{
    @SerializedName("response")
    @Expose
   private LastCheckDetailResponse lastCheckDetailResponse;

    @Override
    public LastCheckDetailResponse getDetailResponse() {
        return lastCheckDetailResponse;
    }
}
