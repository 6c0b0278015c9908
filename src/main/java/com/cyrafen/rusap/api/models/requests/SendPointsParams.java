/*
 * Point-transfer parameters: token, phone, the to field and an int amount. As in
 * RequestPointsParams, the amount goes out under the key amout.
 */
package com.cyrafen.rusap.api.models.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendPointsParams extends BaseParams {

  @Expose
  @SerializedName("token")
  private String token;

  @Expose
  @SerializedName("phone")
  private String phone;

  @SerializedName("to")
  private String to;

  @SerializedName("amout")
  private int amount;

  public SendPointsParams(String token, String phone, String to, int amount) {
    this.token = token;
    this.phone = phone;
    this.to = to;
    this.amount = amount;
  }
}
