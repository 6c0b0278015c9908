/*
 * Parameters for submitting answers about a trade object: the caller's phone and token, the object
 * id, a free-text review and per-question ratings.
 */
package com.cyrafen.rusap.api.models.requests;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class AnswerParams extends BaseParams {

  @SerializedName("phone")
  private String phone;

  @SerializedName("token")
  private String token;

  @SerializedName("idTradeObject")
  private String idTradeObject;

  @SerializedName("review")
  private String review;

  /**
   * Sent as the JSON array massQuestions of AnswerItem objects; the constructor keeps the caller's
   * list itself.
   */
  @SerializedName("massQuestions")
  private ArrayList<AnswerItem> answerItems;

  public AnswerParams(String phone, String token, String idTradeObject, String review, ArrayList<AnswerItem> answerItems) {
    this.phone = phone;
    this.token = token;
    this.idTradeObject = idTradeObject;
    this.review = review;
    this.answerItems = answerItems;
  }
}
