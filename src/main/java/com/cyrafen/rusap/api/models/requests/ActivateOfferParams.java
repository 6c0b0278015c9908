package com.cyrafen.rusap.api.models.requests;

import json.JsonName;

/**
 * Parameters for activating an offer by its id.
 */
public class ActivateOfferParams extends BaseParams {

  @JsonName("phone")
  private String phone;

  @JsonName("token")
  private String token;

  /**
   * The key is snake_case, unlike the camelCase keys elsewhere.
   */
  @JsonName("offer_id")
  private String offerId;

  public ActivateOfferParams(String phone, String token, String offerId) {
    this.phone = phone;
    this.token = token;
    this.offerId = offerId;
  }
}
