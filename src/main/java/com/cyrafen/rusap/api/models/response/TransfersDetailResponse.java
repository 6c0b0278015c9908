package com.cyrafen.rusap.api.models.response;

import java.util.ArrayList;

import json.JsonExposed;
import json.JsonKey;

/**
 * Wraps the "moneyTransfer" list.
 */
public class TransfersDetailResponse extends DetailResponse {

    public TransfersDetailResponse() {}

    /**
     * Starts empty, and the getter returns this same list.
     */
    @JsonExposed
    @JsonKey("moneyTransfer")
    private ArrayList<TransferItem> transfers = new ArrayList<>();

    public ArrayList<TransferItem> getTransfers() {
        return transfers;
    }
}
