/*
 * Outer wrapper that only unwraps the "response" object into a HotNewsListResponse; unlike the
 * other wrappers it does not extend BaseResponse.
 */
package com.cyrafen.rusap.api.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HotNewsResponse {
    @SerializedName("response")
    @Expose
    private HotNewsListResponse response;

    public HotNewsListResponse getResponse() {
        return response;
    }
}
