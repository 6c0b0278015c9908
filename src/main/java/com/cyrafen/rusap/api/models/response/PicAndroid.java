/*
 * Reads four strings keyed "480", "720", "1080" and "1440". Numeric keys cannot be Java
 * identifiers, so each maps to a field with a pic prefix, and a missing key leaves its getter
 * returning null.
 */
package com.cyrafen.rusap.api.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PicAndroid {
    @SerializedName("1080")
    @Expose
    private String pic1080;

    @SerializedName("1440")
    @Expose
    private String pic1440;

    @SerializedName("480")
    @Expose
    private String pic480;

    @SerializedName("720")
    @Expose
    private String pic720;

    public String getPic1080() {
        return pic1080;
    }

    public String getPic1440() {
        return pic1440;
    }

    public String getPic480() {
        return pic480;
    }

    public String getPic720() {
        return pic720;
    }
}
