/*
 * One region pairing a code and a name, read from the capitalised "Code" and "Name" keys.
 */
package com.cyrafen.rusap.api.models.response;

import com.google.gson.annotations.SerializedName;

public class RegionsItem {
    @SerializedName("Code")
    private String code;

    @SerializedName("Name")
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
