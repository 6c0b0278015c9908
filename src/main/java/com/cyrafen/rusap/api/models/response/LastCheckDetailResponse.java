/*
 * Carries the "lastChek" object as a LastCheck next to the inherited status fields; it is null
 * when the key is absent.
 */
package com.cyrafen.rusap.api.models.response;

import com.google.gson.annotations.SerializedName;

public class LastCheckDetailResponse extends DetailResponse {
    @SerializedName("lastChek")
    private LastCheck lastCheck;

    public LastCheck getLastCheck() {
        return lastCheck;
    }

    public void setLastCheck(LastCheck lastCheck) {
        this.lastCheck = lastCheck;
    }
}
