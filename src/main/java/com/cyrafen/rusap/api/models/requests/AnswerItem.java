/*
 * Rating for one question, serialized by Gson as {"ID": id, "rating": rating}; AnswerParams holds
 * a list of these.
 */
package com.cyrafen.rusap.api.models.requests;

import com.google.gson.annotations.SerializedName;

public class AnswerItem {
  @SerializedName("ID")
  String id;

  @SerializedName("rating")
  int rating;

  public AnswerItem(String id, int rating) {
    this.id = id;
    this.rating = rating;
  }
}
