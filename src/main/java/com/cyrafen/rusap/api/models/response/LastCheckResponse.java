package com.cyrafen.rusap.api.models.response;

import y7.Expose;
import y7.SerializedName;

/**
 * Envelope for the single last-check payload.
 */
public class LastCheckResponse extends BaseResponse{
    @SerializedName("response")
    @Expose
   private LastCheckDetailResponse lastCheckDetailResponse;

    @Override
    public LastCheckDetailResponse getDetailResponse() {
        return lastCheckDetailResponse;
    }
}
