package com.cyrafen.rusap.api.models.requests;

import json.JsonName;

/**
 * Parameters for fetching the questions of one trade object.
 */
public class GetQuestionsParams extends BaseParams {

  @JsonName("phone")
  private String phone;

  @JsonName("token")
  private String token;

  @JsonName("idTradeObject")
  private String idTradeObject;

  /**
   * Argument order is phone, token, then the trade object id.
   */
  public GetQuestionsParams(String phone, String token, String idTradeObject) {
    this.phone = phone;
    this.token = token;
    this.idTradeObject = idTradeObject;
  }

}
