package com.cyrafen.rusap.api.models.response;

import json.JsonExposed;
import json.JsonKey;

/**
 * The "response" object is parsed into ToCardDetailResponse.
 */
public class ToCardResponse extends BaseResponse {

    @JsonExposed
    @JsonKey("response")
    private ToCardDetailResponse detailResponse;

    /**
     * The narrower return type spares callers a cast.
     */
    @Override
    public ToCardDetailResponse getDetailResponse() { return detailResponse; }
}
