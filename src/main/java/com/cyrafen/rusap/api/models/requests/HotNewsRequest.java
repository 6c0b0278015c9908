/*
 * Top-level hot-news request body. build nests HotNewsParams inside HotNewsAction with the action
 * getHotNews and a limit of 10, producing {"request": {"action": "getHotNews", "params": {...}}}.
 */
package com.cyrafen.rusap.api.models.requests;

import com.google.gson.annotations.SerializedName;

public class HotNewsRequest {

  private static final String GET_HOT_NEWS = "getHotNews";

  @SerializedName("request")
  private HotNewsAction request;

  public HotNewsRequest(HotNewsAction request) {
    this.request = request;
  }

  public static HotNewsRequest build(String phone, String token) {
    return new HotNewsRequest(
          new HotNewsAction(
              GET_HOT_NEWS,
              new HotNewsParams(phone, token, 10)));
  }
}
