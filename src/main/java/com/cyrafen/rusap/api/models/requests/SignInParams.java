/*
 * Sign-in parameters in which token and SMScode are Integer rather than String as in
 * SMSVerifyParams. Gson therefore writes them as JSON numbers, and a null one is left out.
 */
package com.cyrafen.rusap.api.models.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SignInParams extends BaseParams {

  @Expose
  @SerializedName("token")
  private Integer token;

  @Expose
  @SerializedName("phone")
  private String phone;

  @Expose
  @SerializedName("SMScode")
  private Integer sMScode;

  public SignInParams(String phone, Integer token, Integer sMScode) {
    this.token = token;
    this.phone = phone;
    this.sMScode = sMScode;
  }
}
