package com.cyrafen.rusap.api.models.requests;

import java.io.Serializable;

import json.Exposed;
import json.JsonName;

/**
 * Top-level wrapper that puts the request under the "request" key.
 */
public class BaseRequest implements Serializable {

  @Exposed
  @JsonName("request")
  private DetailRequest request;

  public BaseRequest(DetailRequest request) {
    this.request = request;
  }
}
