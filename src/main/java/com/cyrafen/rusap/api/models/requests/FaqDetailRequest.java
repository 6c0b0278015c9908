/*
 * Package-private inner part of FaqRequest holding the action name and phone-token params, written
 * as {"params": {...}, "action": ...}.
 */
package com.cyrafen.rusap.api.models.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class FaqDetailRequest {

  @Expose
  @SerializedName("params")
  private PhoneTokenParams params;

  @Expose
  @SerializedName("action")
  private String action;

  FaqDetailRequest(PhoneTokenParams params, String action) {
    this.params = params;
    this.action = action;
  }
}
