/*
 * Wraps the push-token reply, mapping its "response" object into a plain DetailResponse field that
 * holds only the base status fields.
 */
package com.cyrafen.rusap.api.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PushTokenResponse extends BaseResponse{
    @Expose
    @SerializedName("response")
    private DetailResponse detailResponse;
    @Override
    public DetailResponse getDetailResponse() {
        return null;
    }
}
