/*
 * Mutable rating-save parameters set through setters: phone, token, idChek, comment, an int rating
 * and a list of idResp strings.
 */
package com.cyrafen.rusap.api.models.requests;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class SaveRating extends BaseParams {

  @SerializedName("phone")
  private String phone;

  @SerializedName("token")
  private String token;

  @SerializedName("idChek")
  private String idChek;

  @SerializedName("comment")
  private String comment;

  /**
   * This is a primitive int, so an unset rating is still sent as 0, while unset String and list
   * fields stay null and Gson's default settings leave them out.
   */
  @SerializedName("rating")
  private int rating;

  @SerializedName("idResp")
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
   * Keeps the caller's list, so later changes to that list show up in the next serialization.
   */
  public void setIdResp(ArrayList<String> idResp) {
    this.idResp = idResp;
  }
}
