package com.cyrafen.rusap.api.models.requests;

import json.JsonName;

public class RegionsRequest {

  private static final String GET_REGIONS = "getRegions";

  @JsonName("request")
  private RegionsDetailRequest request;

  public RegionsRequest(RegionsDetailRequest request) {
    this.request = request;
  }

  /**
   * Produces {"request": {"action": "getRegions"}}.
   */
  public static RegionsRequest build() {
    return new RegionsRequest(new RegionsDetailRequest(GET_REGIONS));
  }
}
