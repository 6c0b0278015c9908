package com.cyrafen.rusap.api.models.requests;

import json.Exposed;
import json.JsonName;

/**
 * Parameters for a history request.
 */
public class HistoryParams extends BaseParams {

  @Exposed
  @JsonName("token")
  private String token;

  @Exposed
  @JsonName("phone")
  private String phone;

  @JsonName("card")
  private String card;

  @JsonName("date")
  private String date;

  /**
   * token comes before phone here, unlike most other parameter classes.
   */
  public HistoryParams(String token, String phone, String card, String date) {
    this.token = token;
    this.phone = phone;
    this.card = card;
    this.date = date;
  }
}
