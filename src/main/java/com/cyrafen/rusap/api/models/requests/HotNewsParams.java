package com.cyrafen.rusap.api.models.requests;

import json.Exposed;
import json.JsonName;

/**
 * Phone, token and a result limit.
 */
class HotNewsParams {

  @Exposed
  @JsonName("phone")
  private String phone;

  @Exposed
  @JsonName("token")
  private String token;

  @JsonName("limit")
  private int limit;

  public HotNewsParams(String phone, String token, int limit) {
    this.phone = phone;
    this.token = token;
    this.limit = limit;
  }
}
