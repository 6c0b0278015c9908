/*
 * Mutable registration parameters filled through setters rather than a constructor; Gson writes
 * each field under the key in its @SerializedName. No field has an initializer, so any value that
 * is never set stays null. Gson by default leaves null fields out of the JSON it writes, so unset
 * fields are simply absent from the request.
 */
package com.cyrafen.rusap.api.models.requests;

import com.google.gson.annotations.SerializedName;

public class RegistrationParams extends BaseParams {

  @SerializedName("phone")
  private String phone;

  /**
   * region appears here but has no counterpart in Profile; the same holds for friend below.
   */
  @SerializedName("region")
  private String region;

  @SerializedName("token")
  private String token;

  @SerializedName("name")
  private String name;

  @SerializedName("famile")
  private String famile;

  @SerializedName("middlename")
  private String middlename;

  @SerializedName("gender")
  private String gender;

  @SerializedName("birthDate")
  private String birthDate;

  /**
   * The key is the capitalised "Email", matching Profile; changing its case would change the JSON
   * key.
   */
  @SerializedName("Email")
  private String email;

  @SerializedName("friend")
  private String friend;

  @SerializedName("homeAddress")
  private String homeAddress;

  /**
   * The consent flags are Boolean objects, not boolean, so an unset flag is null and left out
   * rather than sent as false.
   */
  @SerializedName("consentEmail")
  private Boolean consentEmail;

  @SerializedName("consentSMS")
  private Boolean consentSMS;

  @SerializedName("consentProcessingData")
  private Boolean consentProcessingData;

  public String getPhone() {
    return phone;
  }

  /**
   * Setters store values exactly as given, with no trimming or format check.
   */
  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getRegion() {
    return region;
  }

  public void setRegion(String region) {
    this.region = region;
  }

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getFamile() {
    return famile;
  }

  public void setFamile(String famile) {
    this.famile = famile;
  }

  public String getMiddlename() {
    return middlename;
  }

  public void setMiddlename(String middlename) {
    this.middlename = middlename;
  }

  public String getGender() {
    return gender;
  }

  public void setGender(String gender) {
    this.gender = gender;
  }

  public String getBirthDate() {
    return birthDate;
  }

  public void setBirthDate(String birthDate) {
    this.birthDate = birthDate;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getFriend() {
    return friend;
  }

  public void setFriend(String friend) {
    this.friend = friend;
  }

  public String getHomeAddress() {
    return homeAddress;
  }

  public void setHomeAddress(String homeAddress) {
    this.homeAddress = homeAddress;
  }

  public Boolean getConsentEmail() {
    return consentEmail;
  }

  public void setConsentEmail(Boolean consentEmail) {
    this.consentEmail = consentEmail;
  }

  public Boolean getConsentSMS() {
    return consentSMS;
  }

  public void setConsentSMS(Boolean consentSMS) {
    this.consentSMS = consentSMS;
  }

  public Boolean getConsentProcessingData() {
    return consentProcessingData;
  }

  public void setConsentProcessingData(Boolean consentProcessingData) {
    this.consentProcessingData = consentProcessingData;
  }
}
