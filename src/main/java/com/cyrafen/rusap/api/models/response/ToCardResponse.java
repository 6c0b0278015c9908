/*
 * Wraps the card detail under the JSON key response; the override narrows BaseResponse's getter so
 * callers receive ToCardDetailResponse without a cast.
 */
package com.cyrafen.rusap.api.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ToCardResponse extends BaseResponse {

    @Expose
    @SerializedName("response")
    private ToCardDetailResponse detailResponse;

    @Override
    public ToCardDetailResponse getDetailResponse() { return detailResponse; }
}
