/*
 * Wraps TransfersDetailResponse under the JSON key response, overriding BaseResponse's getter with
 * the narrower type so callers skip casting.
 */
package com.cyrafen.rusap.api.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransfersResponse extends BaseResponse {

    @Expose
    @SerializedName("response")
    private TransfersDetailResponse detailResponse;

    @Override
    public TransfersDetailResponse getDetailResponse() {
        return detailResponse;
    }
}
