package com.cyrafen.rusap.api.models.requests;

import json.Exposed;
import json.JsonName;

/**
 * Sign-in parameters with numeric token and code.
 */
public class SignInParams extends BaseParams {

  /**
   * token and sMScode are boxed Integers, so either can be null, unlike the String tokens
   * elsewhere.
   */
  @Exposed
  @JsonName("token")
  private Integer token;

  @Exposed
  @JsonName("phone")
  private String phone;

  @Exposed
  @JsonName("SMScode")
  private Integer sMScode;

  public SignInParams(String phone, Integer token, Integer sMScode) {
    this.token = token;
    this.phone = phone;
    this.sMScode = sMScode;
  }
}
