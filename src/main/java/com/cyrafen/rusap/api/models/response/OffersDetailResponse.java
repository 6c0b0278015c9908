package com.cyrafen.rusap.api.models.response;

import java.util.ArrayList;

import y7.Expose;
import y7.SerializedName;

public class OffersDetailResponse extends DetailResponse {
    @SerializedName("SpecialOffers")
    @Expose
    private ArrayList<SpecialOffer> offers;

    /**
     * Starts with an empty list, so getOffers is non-null unless a payload replaces it. The key is
     * "SpecialOffers".
     */
    public OffersDetailResponse() {
        this.offers = new ArrayList<>();
    }

    public ArrayList<SpecialOffer> getOffers() {
        return offers;
    }
}
