/*
 * History query parameters. The constructor order is token then phone, unlike several other params
 * classes here that take phone first.
 */
package com.cyrafen.rusap.api.models.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HistoryParams extends BaseParams {

  @Expose
  @SerializedName("token")
  private String token;

  @Expose
  @SerializedName("phone")
  private String phone;

  @SerializedName("card")
  private String card;

  @SerializedName("date")
  private String date;

  public HistoryParams(String token, String phone, String card, String date) {
    this.token = token;
    this.phone = phone;
    this.card = card;
    this.date = date;
  }
}
