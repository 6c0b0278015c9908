package com.cyrafen.rusap.api.models.requests;

import json.Exposed;
import json.JsonName;

/**
 * Parameters for SMS code verification.
 */
public class SMSVerifyParams extends BaseParams {

  @Exposed
  @JsonName("token")
  private String token;

  @Exposed
  @JsonName("phone")
  private String phone;

  @Exposed
  @JsonName("SMScode")
  private String sMScode;

  /**
   * Takes phone before token, although the fields are declared token first.
   */
  public SMSVerifyParams(String phone, String token, String sMScode) {
    this.token = token;
    this.phone = phone;
    this.sMScode = sMScode;
  }
}
