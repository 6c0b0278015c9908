package com.cyrafen.rusap.api.models.requests;

import json.Exposed;
import json.JsonName;

public class DetailRequest {

  @Exposed
  @JsonName("action")
  private String action;

  @Exposed
  @JsonName("params")
  private BaseParams params;

  public DetailRequest(String action, BaseParams params) {
    this.action = action;
    this.params = params;
  }

  /**
   * Produces the shape {"request": {"action": ..., "params": ...}}.
   */
  public static BaseRequest build(String action, BaseParams params) {
    return new BaseRequest(new DetailRequest(action, params));
  }
}
