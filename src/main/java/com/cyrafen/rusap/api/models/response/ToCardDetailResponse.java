/*
 * Gson detail payload whose massCard array becomes a list of Card; the list starts empty, so an
 * absent key yields no cards rather than null.
 */
package com.cyrafen.rusap.api.models.response;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ToCardDetailResponse extends DetailResponse {

    public ToCardDetailResponse() {}

    @SerializedName("card")
    private String card="rggdr";

    @SerializedName("massCard")
    private ArrayList<Card> cards = new ArrayList<>();

    public ArrayList<Card> getCards() { return cards; }
}
