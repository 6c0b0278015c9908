package com.cyrafen.rusap.api.models.requests;

import json.Exposed;
import json.JsonName;

/**
 * Like DetailRequest, but the params type is fixed to phone and token.
 */
class FaqDetailRequest {

  @Exposed
  @JsonName("params")
  private PhoneTokenParams params;

  @Exposed
  @JsonName("action")
  private String action;

  FaqDetailRequest(PhoneTokenParams params, String action) {
    this.params = params;
    this.action = action;
  }
}
