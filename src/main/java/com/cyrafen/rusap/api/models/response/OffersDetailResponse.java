/*
 * Lists special offers from the "SpecialOffers" array; the constructor's empty list means an
 * absent key gives an empty list rather than null.
 */
package com.cyrafen.rusap.api.models.response;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OffersDetailResponse extends DetailResponse {
    @SerializedName("SpecialOffers")
    @Expose
    private ArrayList<SpecialOffer> offers;

    public OffersDetailResponse() {
        this.offers = new ArrayList<>();
    }

    public ArrayList<SpecialOffer> getOffers() {
        return offers;
    }
}
