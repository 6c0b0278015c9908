package com.cyrafen.rusap.api.models.response;

import json.JsonExposed;
import json.JsonKey;

/**
 * The "response" object is parsed into TransfersDetailResponse.
 */
public class TransfersResponse extends BaseResponse {

    @JsonExposed
    @JsonKey("response")
    private TransfersDetailResponse detailResponse;

    /**
     * The narrower return type spares callers a cast.
     */
    @Override
    public TransfersDetailResponse getDetailResponse() {
        return detailResponse;
    }
}
