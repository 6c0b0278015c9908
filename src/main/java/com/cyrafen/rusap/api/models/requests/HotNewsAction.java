/*
 * Package-private middle layer of HotNewsRequest that pairs an action name with HotNewsParams,
 * written as {"action": ..., "params": {...}}.
 */
package com.cyrafen.rusap.api.models.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class HotNewsAction {

  @Expose
  @SerializedName("action")
  private String action;

  @Expose
  @SerializedName("params")
  private HotNewsParams params;

  public HotNewsAction(String action, HotNewsParams params) {
    this.action = action;
    this.params = params;
  }
}
