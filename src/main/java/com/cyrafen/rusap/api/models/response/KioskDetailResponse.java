package com.cyrafen.rusap.api.models.response;

import java.util.ArrayList;

import y7.Expose;
import y7.SerializedName;

public class KioskDetailResponse extends DetailResponse {
    @SerializedName("massTradeObjects")
    @Expose
    private ArrayList<KioskItem> kiosks;

    /**
     * Starts with an empty list, so getKiosks is non-null unless a payload replaces it.
     */
    public KioskDetailResponse() {
        this.kiosks = new ArrayList<>();
    }

    public ArrayList<KioskItem> getKiosks() {
        return kiosks;
    }
}
