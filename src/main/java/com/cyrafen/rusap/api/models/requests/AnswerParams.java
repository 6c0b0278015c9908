package com.cyrafen.rusap.api.models.requests;

import java.util.ArrayList;

import json.JsonName;

/**
 * Review answers for one trade object. The list is kept by reference, not copied.
 */
public class AnswerParams extends BaseParams {

  @JsonName("phone")
  private String phone;

  @JsonName("token")
  private String token;

  @JsonName("idTradeObject")
  private String idTradeObject;

  @JsonName("review")
  private String review;

  /**
   * The key is "massQuestions"; the field is named answerItems.
   */
  @JsonName("massQuestions")
  private ArrayList<AnswerItem> answerItems;

  public AnswerParams(String phone, String token, String idTradeObject, String review, ArrayList<AnswerItem> answerItems) {
    this.phone = phone;
    this.token = token;
    this.idTradeObject = idTradeObject;
    this.review = review;
    this.answerItems = answerItems;
  }
}
