package com.cyrafen.rusap.api.models.requests;

import json.Exposed;
import json.JsonName;

/**
 * Parameters for sending points to another number.
 */
public class SendPointsParams extends BaseParams {

  @Exposed
  @JsonName("token")
  private String token;

  @Exposed
  @JsonName("phone")
  private String phone;

  @JsonName("to")
  private String to;

  /**
   * The key is "amout", as in RequestPointsParams.
   */
  @JsonName("amout")
  private int amount;

  /**
   * The order is token, phone, recipient, amount.
   */
  public SendPointsParams(String token, String phone, String to, int amount) {
    this.token = token;
    this.phone = phone;
    this.to = to;
    this.amount = amount;
  }
}
