package com.cyrafen.rusap.api.models.requests;

import json.Exposed;
import json.JsonName;

/**
 * Carries only an action, so the serialized request has no "params" key.
 */
class RegionsDetailRequest {

  @Exposed
  @JsonName("action")
  private String action;

  public RegionsDetailRequest(String action) {
    this.action = action;
  }
}
