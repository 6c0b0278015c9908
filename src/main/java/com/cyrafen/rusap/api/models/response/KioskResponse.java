/*
 * Wraps the kiosk reply, mapping its "response" object into a KioskDetailResponse that
 * getDetailResponse returns with that narrower type.
 */
package com.cyrafen.rusap.api.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KioskResponse extends BaseResponse {

    @SerializedName("response")
    @Expose
    private KioskDetailResponse detailResponse;

    @Override
    public KioskDetailResponse getDetailResponse() {
        return detailResponse;
    }
}
