package com.cyrafen.rusap.api.models.requests;

import json.JsonName;

/**
 * Push token parameters.
 */
public class SendPushTokenParams extends BaseParams {

  @JsonName("phone")
  private String phone;

  @JsonName("token")
  private String token;

  @JsonName("tokenPush")
  private String tokenPush;

  @JsonName("platform")
  private String platform;

  /**
   * tokenPush comes before platform, which is the reverse of PushTokenParams.
   */
  public SendPushTokenParams(String phone, String token, String tokenPush, String platform) {
    this.phone = phone;
    this.token = token;
    this.tokenPush = tokenPush;
    this.platform = platform;
  }
}
