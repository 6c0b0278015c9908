/*
 * Sign-in result: a token string and a Profile from the "profile" key, next to the inherited
 * error, message and result fields.
 */
package com.cyrafen.rusap.api.models.response;

import com.cyrafen.rusap.api.models.Profile;

import com.google.gson.annotations.SerializedName;

public class SignInDetailResponse extends DetailResponse{
    @SerializedName("token")
    private String token;

    @SerializedName("profile")
    private Profile profile;

    public Profile getProfile() {
        return profile;
    }

    public String getToken() {
        return token;
    }
}
