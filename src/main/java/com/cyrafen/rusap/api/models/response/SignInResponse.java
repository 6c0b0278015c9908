/*
 * Wraps the sign-in reply, mapping its "response" object into a SignInDetailResponse that
 * getDetailResponse returns with that narrower type.
 */
package com.cyrafen.rusap.api.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SignInResponse extends BaseResponse {
    @SerializedName("response")
    @Expose
    private SignInDetailResponse detailResponse;

    @Override
    public SignInDetailResponse getDetailResponse() {
        return detailResponse;
    }
}
