/*
 * Adds the "activeResp" array of response options to the shared status fields; with no
 * initializer, the list is null when the key is absent.
 */
package com.cyrafen.rusap.api.models.response;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ActiveResponseDetail extends DetailResponse {
    @SerializedName("activeResp")
    private ArrayList<ActiveResp> activeResps;

    public ArrayList<ActiveResp> getActiveResps() {
        return activeResps;
    }

    public void setActiveResps(ArrayList<ActiveResp> activeResps) {
        this.activeResps = activeResps;
    }
}
