/*
 * Offer-activation parameters: phone, token and offer id, written by Gson under the keys phone,
 * token and offer_id.
 */
package com.cyrafen.rusap.api.models.requests;

import com.google.gson.annotations.SerializedName;

public class ActivateOfferParams extends BaseParams {

  @SerializedName("phone")
  private String phone;

  @SerializedName("token")
  private String token;

  @SerializedName("offer_id")
  private String offerId;

  public ActivateOfferParams(String phone, String token, String offerId) {
    this.phone = phone;
    this.token = token;
    this.offerId = offerId;
  }
}
