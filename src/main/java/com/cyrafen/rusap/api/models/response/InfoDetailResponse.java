/*
 * Carries two text blocks, about the program and about loyalty, from the "aboutProgramm" and
 * "aboutLoyalty" keys, plus the inherited status fields.
 */
package com.cyrafen.rusap.api.models.response;

import com.google.gson.annotations.SerializedName;

public class InfoDetailResponse extends DetailResponse {
    @SerializedName("aboutProgramm")
    private String aboutProgram;

    @SerializedName("aboutLoyalty")
    private String aboutLoyalty;

    public String getAboutLoyalty() {
        return aboutLoyalty;
    }

    public String getAboutProgram() {
        return aboutProgram;
    }
}
