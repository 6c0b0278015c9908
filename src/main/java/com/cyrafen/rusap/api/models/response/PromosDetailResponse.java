/*
 * Lists promotions from the "massPromo" array; the constructor's empty list keeps getPromos
 * non-null when the key is absent.
 */
package com.cyrafen.rusap.api.models.response;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class PromosDetailResponse extends DetailResponse {
    @SerializedName("massPromo")
    private ArrayList<Promo> promos;

    public PromosDetailResponse() {
        this.promos = new ArrayList<>();
    }

    public ArrayList<Promo> getPromos() {
        return promos;
    }
}
