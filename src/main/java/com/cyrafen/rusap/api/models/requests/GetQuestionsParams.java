/*
 * Parameters for fetching questions about one trade object, sent as phone, token and
 * idTradeObject. These are the same identifying fields as AnswerParams, without the review and
 * ratings.
 */
package com.cyrafen.rusap.api.models.requests;

import com.google.gson.annotations.SerializedName;

public class GetQuestionsParams extends BaseParams {

  @SerializedName("phone")
  private String phone;

  @SerializedName("token")
  private String token;

  @SerializedName("idTradeObject")
  private String idTradeObject;

  public GetQuestionsParams(String phone, String token, String idTradeObject) {
    this.phone = phone;
    this.token = token;
    this.idTradeObject = idTradeObject;
  }

}
