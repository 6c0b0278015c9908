package com.cyrafen.rusap.api.models.requests;

import json.Exposed;
import json.JsonName;

/**
 * Action plus params for the hot news request.
 */
class HotNewsAction {

  @Exposed
  @JsonName("action")
  private String action;

  @Exposed
  @JsonName("params")
  private HotNewsParams params;

  public HotNewsAction(String action, HotNewsParams params) {
    this.action = action;
    this.params = params;
  }
}
