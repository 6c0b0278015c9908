/*
 * Carries phone, token, platform and push token under the keys phone, token, platform and
 * tokenPush. SendPushTokenParams has the same keys but takes tokenPush before platform in its
 * constructor.
 */
package com.cyrafen.rusap.api.models.requests;

import com.google.gson.annotations.SerializedName;

public class PushTokenParams extends BaseParams {

  @SerializedName("phone")
  private String phone;

  @SerializedName("token")
  private String token;

  @SerializedName("platform")
  private String platform;

  @SerializedName("tokenPush")
  private String tokenPush;

  public PushTokenParams(String phone, String token, String platform, String tokenPush) {
    this.phone = phone;
    this.token = token;
    this.platform = platform;
    this.tokenPush = tokenPush;
  }
}
