package com.cyrafen.rusap.api.models;

import java.io.Serializable;

import json.Exposed;
import json.JsonName;

/**
 * Text fields default to "", while loyaltyCard and friendCard default to null.
 */
public class Profile implements Serializable {

  @Exposed
  @JsonName("famile")
  private String famile = "";

  @Exposed
  @JsonName("name")
  private String name = "";

  @Exposed
  @JsonName("middlename")
  private String middlename = "";

  @Exposed
  @JsonName("phone")
  private String phone = "";

  @Exposed
  @JsonName("gender")
  private String gender = "";

  @Exposed
  @JsonName("birthDate")
  private String birthDate = "";

  /**
   * The JSON key starts with a capital E; the field name does not set the key.
   */
  @Exposed
  @JsonName("Email")
  private String email = "";

  @Exposed
  @JsonName("consentEmail")
  private Boolean consentEmail = true;

  /**
   * Initializers run in declaration order, so this copies consentEmail's true, and
   * consentProcessingData then copies this. Reordering these three declarations changes the
   * defaults or fails to compile.
   */
  @Exposed
  @JsonName("consentSMS")
  private Boolean consentSMS = consentEmail;

  @JsonName("consentProcessingData")
  private Boolean consentProcessingData = consentSMS;

  @Exposed
  @JsonName("homeAddress")
  private String homeAddress = "";

  @Exposed
  @JsonName("loyaltyCard")
  private String loyaltyCard;

  @Exposed
  @JsonName("friendCard")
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
