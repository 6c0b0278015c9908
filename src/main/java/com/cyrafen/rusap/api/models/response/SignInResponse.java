package com.cyrafen.rusap.api.models.response;

import y7.Expose;
import y7.SerializedName;

/**
 * Envelope for the sign-in detail.
 */
public class SignInResponse extends BaseResponse {
    @SerializedName("response")
    @Expose
    private SignInDetailResponse detailResponse;

    @Override
    public SignInDetailResponse getDetailResponse() {
        return detailResponse;
    }
}
