/*
 * Same four keys as PushTokenParams, but the constructor takes tokenPush before platform. Swapping
 * the two String arguments still compiles and sends each value under the other's key.
 */
package com.cyrafen.rusap.api.models.requests;

import com.google.gson.annotations.SerializedName;

public class SendPushTokenParams extends BaseParams {

  @SerializedName("phone")
  private String phone;

  @SerializedName("token")
  private String token;

  @SerializedName("tokenPush")
  private String tokenPush;

  @SerializedName("platform")
  private String platform;

  public SendPushTokenParams(String phone, String token, String tokenPush, String platform) {
    this.phone = phone;
    this.token = token;
    this.tokenPush = tokenPush;
    this.platform = platform;
  }
}
