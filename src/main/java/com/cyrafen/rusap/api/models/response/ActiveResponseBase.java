package com.cyrafen.rusap.api.models.response;

import y7.SerializedName;

/**
 * Envelope whose "response" object holds the list of response options.
 */
public class ActiveResponseBase extends BaseResponse {
    @SerializedName("response")
    private ActiveResponseDetail activeResponseDetail;

    @Override
    public ActiveResponseDetail getDetailResponse() {
        return activeResponseDetail;
    }
}
