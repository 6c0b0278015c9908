/*
 * build creates the region-list request {"request": {"action": "getRegions"}}, which carries no
 * phone or token.
 */
package com.cyrafen.rusap.api.models.requests;

import com.google.gson.annotations.SerializedName;

public class RegionsRequest {

  private static final String GET_REGIONS = "getRegions";

  @SerializedName("request")
  private RegionsDetailRequest request;

  public RegionsRequest(RegionsDetailRequest request) {
    this.request = request;
  }

  public static RegionsRequest build() {
    return new RegionsRequest(new RegionsDetailRequest(GET_REGIONS));
  }
}
