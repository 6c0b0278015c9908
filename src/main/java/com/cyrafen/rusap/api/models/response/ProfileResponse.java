/*
 * Wraps the profile reply, mapping its "response" object into a ProfileDetailResponse that
 * getDetailResponse returns with that narrower type.
 */
package com.cyrafen.rusap.api.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileResponse extends BaseResponse {

    @SerializedName("response")
    @Expose
    private ProfileDetailResponse detailResponse;

    @Override
    public ProfileDetailResponse getDetailResponse() {
        return detailResponse;
    }
}
