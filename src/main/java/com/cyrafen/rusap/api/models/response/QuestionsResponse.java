/*
 * Wraps the questions reply, mapping its "response" object into a QuestionsDetailResponse that
 * getDetailResponse returns with that narrower type.
 */
package com.cyrafen.rusap.api.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuestionsResponse extends BaseResponse {
    @SerializedName("response")
    @Expose
    private QuestionsDetailResponse detailResponse;

    @Override
    public QuestionsDetailResponse getDetailResponse() {
        return detailResponse;
    }
}
