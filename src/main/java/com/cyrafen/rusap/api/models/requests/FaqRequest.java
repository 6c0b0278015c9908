/*
 * build is the only way to create one, since the constructor is private; it puts phone and token
 * under the action getFAQ inside a request envelope.
 */
package com.cyrafen.rusap.api.models.requests;

import com.google.gson.annotations.SerializedName;

public class FaqRequest {

  private static final String GET_FAQ = "getFAQ";

  @SerializedName("request")
  private FaqDetailRequest request;

  private FaqRequest(FaqDetailRequest request) {
    this.request = request;
  }

  public static FaqRequest build(String phone, String token) {
    return new FaqRequest(new FaqDetailRequest(new PhoneTokenParams(phone, token), GET_FAQ));
  }
}
