package com.cyrafen.rusap.api.models.response;

import y7.Expose;
import y7.SerializedName;

/**
 * Envelope for the profile detail.
 */
public class ProfileResponse extends BaseResponse {

    @SerializedName("response")
    @Expose
    private ProfileDetailResponse detailResponse;

    @Override
    public ProfileDetailResponse getDetailResponse() {
        return detailResponse;
    }
}
