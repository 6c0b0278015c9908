package com.cyrafen.rusap.api.models.requests;

import json.JsonName;

/**
 * One rated question. The keys are "ID" and "rating".
 */
public class AnswerItem {
  @JsonName("ID")
  String id;

  @JsonName("rating")
  int rating;

  public AnswerItem(String id, int rating) {
    this.id = id;
    this.rating = rating;
  }
}
