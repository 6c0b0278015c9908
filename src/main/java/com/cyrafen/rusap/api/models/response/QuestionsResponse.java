package com.cyrafen.rusap.api.models.response;

import y7.Expose;
import y7.SerializedName;

/**
 * Envelope for the questions detail.
 */
public class QuestionsResponse extends BaseResponse {
    @SerializedName("response")
    @Expose
    private QuestionsDetailResponse detailResponse;

    @Override
    public QuestionsDetailResponse getDetailResponse() {
        return detailResponse;
    }
}
