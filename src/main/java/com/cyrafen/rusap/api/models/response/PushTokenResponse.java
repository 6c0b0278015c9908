package com.cyrafen.rusap.api.models.response;

import y7.Expose;
import y7.SerializedName;

public class PushTokenResponse extends BaseResponse{
    /**
     * The "response" object maps only to the shared status fields.
     */
    @Expose
    @SerializedName("response")
    private DetailResponse detailResponse;
    @Override
    public DetailResponse getDetailResponse() {
        return null;
    }
}
