/*
 * Lists trade points from the "massTradeObjects" array. The constructor starts an empty list, so
 * an absent key yields an empty list rather than null.
 */
package com.cyrafen.rusap.api.models.response;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KioskDetailResponse extends DetailResponse {
    @SerializedName("massTradeObjects")
    @Expose
    private ArrayList<KioskItem> kiosks;

    public KioskDetailResponse() {
        this.kiosks = new ArrayList<>();
    }

    public ArrayList<KioskItem> getKiosks() {
        return kiosks;
    }
}
