/*
 * Points-request parameters: token and phone first in the constructor, then a correspondent number
 * and an integer amount.
 */
package com.cyrafen.rusap.api.models.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestPointsParams extends BaseParams {

  @Expose
  @SerializedName("token")
  private String token;

  @Expose
  @SerializedName("phone")
  private String phone;

  @SerializedName("numberCorrespondent")
  private String numberCorrespondent;

  /**
   * The amount goes out under the key amout, as in SendPointsParams; the JSON key, not the field
   * name, is what is sent.
   */
  @SerializedName("amout")
  private int amount;

  public RequestPointsParams(String token, String phone, String numberCorrespondent, int amount) {
    this.token = token;
    this.phone = phone;
    this.numberCorrespondent = numberCorrespondent;
    this.amount = amount;
  }
}
