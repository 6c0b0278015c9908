/*
 * Gson-mapped user profile with read-only getters; the JSON keys come from @SerializedName,
 * including "famile" and "Email". Gson builds it through the implicit no-argument constructor, so
 * field initializers run first and their defaults stay for any key missing from the JSON.
 */
package com.cyrafen.rusap.api.models;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Profile implements Serializable {

  @Expose
  @SerializedName("famile")
  private String famile = "";

  @Expose
  @SerializedName("name")
  private String name = "";

  @Expose
  @SerializedName("middlename")
  private String middlename = "";

  @Expose
  @SerializedName("phone")
  private String phone = "";

  @Expose
  @SerializedName("gender")
  private String gender = "";

  @Expose
  @SerializedName("birthDate")
  private String birthDate = "";

  @Expose
  @SerializedName("Email")
  private String email = "";

  /**
   * Initializers run in declaration order, so consentSMS copies this value and
   * consentProcessingData copies consentSMS: all three start as true.
   */
  @Expose
  @SerializedName("consentEmail")
  private Boolean consentEmail = true;

  @Expose
  @SerializedName("consentSMS")
  private Boolean consentSMS = consentEmail;

  @SerializedName("consentProcessingData")
  private Boolean consentProcessingData = consentSMS;

  @Expose
  @SerializedName("homeAddress")
  private String homeAddress = "";

  /**
   * This field and friendCard have no initializer, so they are null when the JSON omits them,
   * unlike the empty-string defaults above.
   */
  @Expose
  @SerializedName("loyaltyCard")
  private String loyaltyCard;

  @Expose
  @SerializedName("friendCard")
  private String friendCard;

  public String getName() {
    return name;
  }

  public String getFamile() {
    return famile;
  }

  public String getMiddlename() {
    return middlename;
  }

  public String getPhone() {
    return phone;
  }

  public String getGender() {
    return gender;
  }

  public String getBirthDate() {
    return birthDate;
  }

  public String getEmail() {
    return email;
  }

  public Boolean getConsentEmail() {
    return consentEmail;
  }

  public Boolean getConsentSMS() {
    return consentSMS;
  }

  public Boolean getConsentProcessingData() {
    return consentProcessingData;
  }

  public String getHomeAddress() {
    return homeAddress;
  }

  public String getLoyaltyCard() {
    return loyaltyCard;
  }

  public String getFriendCard() {
    return friendCard;
  }
}
