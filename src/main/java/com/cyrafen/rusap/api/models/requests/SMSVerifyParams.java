/*
 * Carries phone, token and SMS code as strings under the keys phone, token and SMScode; the
 * constructor takes phone before token. SignInParams, by contrast, sends token and code as
 * Integers.
 */
package com.cyrafen.rusap.api.models.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SMSVerifyParams extends BaseParams {

  @Expose
  @SerializedName("token")
  private String token;

  @Expose
  @SerializedName("phone")
  private String phone;

  @Expose
  @SerializedName("SMScode")
  private String sMScode;

  public SMSVerifyParams(String phone, String token, String sMScode) {
    this.token = token;
    this.phone = phone;
    this.sMScode = sMScode;
  }
}
