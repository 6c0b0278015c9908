/*
 * Wraps the reply whose "response" object Gson maps into an ActiveResponseDetail, which
 * getDetailResponse returns with that narrower type.
 */
package com.cyrafen.rusap.api.models.response;

import com.google.gson.annotations.SerializedName;

public class ActiveResponseBase extends BaseResponse {
    @SerializedName("response")
    private ActiveResponseDetail activeResponseDetail;

    @Override
    public ActiveResponseDetail getDetailResponse() {
        return activeResponseDetail;
    }
}
