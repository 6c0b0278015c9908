/*
 * Phone, token and item limit for the hot-news call; HotNewsRequest.build passes a fixed limit of
 * 10.
 */
package com.cyrafen.rusap.api.models.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class HotNewsParams {

  @Expose
  @SerializedName("phone")
  private String phone;

  @Expose
  @SerializedName("token")
  private String token;

  @SerializedName("limit")
  private int limit;

  public HotNewsParams(String phone, String token, int limit) {
    this.phone = phone;
    this.token = token;
    this.limit = limit;
  }
}
