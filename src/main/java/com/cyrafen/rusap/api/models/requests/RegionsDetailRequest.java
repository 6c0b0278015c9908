/*
 * Package-private, action-only body inside RegionsRequest, serialized as {"action": ...} with no
 * params object.
 */
package com.cyrafen.rusap.api.models.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class RegionsDetailRequest {

  @Expose
  @SerializedName("action")
  private String action;

  public RegionsDetailRequest(String action) {
    this.action = action;
  }
}
