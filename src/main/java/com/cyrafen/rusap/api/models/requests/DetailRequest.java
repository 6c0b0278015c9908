/*
 * Pairs an action name with its parameters; build wraps both in a BaseRequest, giving {"request":
 * {"action": ..., "params": {...}}}.
 */
package com.cyrafen.rusap.api.models.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DetailRequest {

  @Expose
  @SerializedName("action")
  private String action;

  /**
   * Gson writes the subclass's own fields here because it serializes field values by their runtime
   * type.
   */
  @Expose
  @SerializedName("params")
  private BaseParams params;

  public DetailRequest(String action, BaseParams params) {
    this.action = action;
    this.params = params;
  }

  public static BaseRequest build(String action, BaseParams params) {
    return new BaseRequest(new DetailRequest(action, params));
  }
}
