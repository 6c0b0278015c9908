/*
 * Carries a Profile parsed from the "profile" key, alongside the inherited status fields.
 */
package com.cyrafen.rusap.api.models.response;

import com.cyrafen.rusap.api.models.Profile;

import com.google.gson.annotations.SerializedName;

public class ProfileDetailResponse extends DetailResponse {
    @SerializedName("profile")
    private Profile profile;

    public Profile getProfile() {
        return profile;
    }
}
