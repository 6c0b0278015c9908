package com.cyrafen.rusap.api.models.requests;

import java.util.ArrayList;

import json.JsonName;

/**
 * Rating payload with setters only. Strings and idResp start as null and rating starts at 0.
 */
public class SaveRating extends BaseParams {

  @JsonName("phone")
  private String phone;

  @JsonName("token")
  private String token;

  /**
   * The key is "idChek", spelled as in the field.
   */
  @JsonName("idChek")
  private String idChek;

  @JsonName("comment")
  private String comment;

  @JsonName("rating")
  private int rating;

  /**
   * The list is stored by reference; later changes to it show up in this object.
   */
  @JsonName("idResp")
  private ArrayList<String> idResp;

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public String getIdChek() {
    return idChek;
  }

  public void setIdChek(String idChek) {
    this.idChek = idChek;
  }

  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public int getRating() {
    return rating;
  }

  public void setRating(int rating) {
    this.rating = rating;
  }

  public ArrayList<String> getIdResp() {
    return idResp;
  }

  /**
   * The list is not copied.
   */
  public void setIdResp(ArrayList<String> idResp) {
    this.idResp = idResp;
  }
}
