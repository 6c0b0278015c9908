/*
 * Holds the hot-news list under "HotNews" and a "Result" code. It is not a DetailResponse, so it
 * has no error or message fields, and result reads 0 when the key is absent.
 */
package com.cyrafen.rusap.api.models.response;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HotNewsListResponse {

    @SerializedName("HotNews")
    @Expose
    private ArrayList<HotNewsDetail> hotNews;

    @SerializedName("Result")
    @Expose
    private int result;

    public ArrayList<HotNewsDetail> getHotNews() {
        return hotNews;
    }

    public int getResult() {
        return result;
    }
}
