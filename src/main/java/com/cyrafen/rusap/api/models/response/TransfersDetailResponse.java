/*
 * Gson detail payload holding the moneyTransfer array as TransferItem objects; the list starts
 * empty, so an absent key gives an empty list, not null.
 */
package com.cyrafen.rusap.api.models.response;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransfersDetailResponse extends DetailResponse {

    public TransfersDetailResponse() {}

    @Expose
    @SerializedName("moneyTransfer")
    private ArrayList<TransferItem> transfers = new ArrayList<>();

    public ArrayList<TransferItem> getTransfers() {
        return transfers;
    }
}
