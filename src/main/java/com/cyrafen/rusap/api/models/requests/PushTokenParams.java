package com.cyrafen.rusap.api.models.requests;

import json.JsonName;

/**
 * Push registration parameters.
 */
public class PushTokenParams extends BaseParams {

  @JsonName("phone")
  private String phone;

  @JsonName("token")
  private String token;

  @JsonName("platform")
  private String platform;

  @JsonName("tokenPush")
  private String tokenPush;

  /**
   * platform comes before tokenPush; SendPushTokenParams takes them the other way round.
   */
  public PushTokenParams(String phone, String token, String platform, String tokenPush) {
    this.phone = phone;
    this.token = token;
    this.platform = platform;
    this.tokenPush = tokenPush;
  }
}
