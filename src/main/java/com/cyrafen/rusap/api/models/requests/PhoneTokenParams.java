/*
 * Minimal phone-and-token parameters. FaqRequest uses them, and as a BaseParams they fit any
 * action that needs nothing else.
 */
package com.cyrafen.rusap.api.models.requests;

import com.google.gson.annotations.SerializedName;

public class PhoneTokenParams extends BaseParams {

  @SerializedName("phone")
  private String phone;

  @SerializedName("token")
  private String token;

  public PhoneTokenParams(String phone, String token) {
    this.phone = phone;
    this.token = token;
  }
}
