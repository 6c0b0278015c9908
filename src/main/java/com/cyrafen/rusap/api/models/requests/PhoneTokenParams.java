package com.cyrafen.rusap.api.models.requests;

import json.JsonName;

/**
 * Parameters made of only phone and token.
 */
public class PhoneTokenParams extends BaseParams {

  @JsonName("phone")
  private String phone;

  @JsonName("token")
  private String token;

  public PhoneTokenParams(String phone, String token) {
    this.phone = phone;
    this.token = token;
  }
}
