package com.cyrafen.rusap.api.models.response;

import com.cyrafen.rusap.api.models.Profile;

import y7.SerializedName;

/**
 * Carries the "profile" object, which is null when the payload omits it.
 */
public class ProfileDetailResponse extends DetailResponse {
    @SerializedName("profile")
    private Profile profile;

    public Profile getProfile() {
        return profile;
    }
}
