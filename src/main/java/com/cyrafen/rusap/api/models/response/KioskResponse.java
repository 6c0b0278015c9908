package com.cyrafen.rusap.api.models.response;

import y7.Expose;
import y7.SerializedName;

/**
 * Envelope for the kiosk detail holding the "massTradeObjects" list.
 */
public class KioskResponse extends BaseResponse {

    @SerializedName("response")
    @Expose
    private KioskDetailResponse detailResponse;

    @Override
    public KioskDetailResponse getDetailResponse() {
        return detailResponse;
    }
}
