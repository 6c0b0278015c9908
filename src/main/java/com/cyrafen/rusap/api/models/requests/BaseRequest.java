/*
 * Outermost JSON envelope: Gson writes it as {"request": {...}} around the DetailRequest that
 * DetailRequest.build creates.
 */
package com.cyrafen.rusap.api.models.requests;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseRequest implements Serializable {

  @Expose
  @SerializedName("request")
  private DetailRequest request;

  public BaseRequest(DetailRequest request) {
    this.request = request;
  }
}
