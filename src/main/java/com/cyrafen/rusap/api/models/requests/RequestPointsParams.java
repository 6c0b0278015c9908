package com.cyrafen.rusap.api.models.requests;

import json.Exposed;
import json.JsonName;

/**
 * Parameters for requesting points from another number.
 */
public class RequestPointsParams extends BaseParams {

  @Exposed
  @JsonName("token")
  private String token;

  @Exposed
  @JsonName("phone")
  private String phone;

  @JsonName("numberCorrespondent")
  private String numberCorrespondent;

  /**
   * The key is "amout"; only the annotation sets the wire name, not the field name.
   */
  @JsonName("amout")
  private int amount;

  /**
   * token comes first here, then phone.
   */
  public RequestPointsParams(String token, String phone, String numberCorrespondent, int amount) {
    this.token = token;
    this.phone = phone;
    this.numberCorrespondent = numberCorrespondent;
    this.amount = amount;
  }
}
