package com.cyrafen.rusap.api.models.response;

import java.io.Serializable;

import json.JsonExposed;
import json.JsonKey;

/**
 * One entry of the "moneyTransfer" list.
 */
public class TransferItem implements Serializable {

    public TransferItem() {}

    @JsonExposed
    @JsonKey("date")
    private String date;

    @JsonExposed
    @JsonKey("transaction")
    private String transaction;

    @JsonExposed
    @JsonKey("text")
    private String text;

    /**
     * Boxed, so it is null when no value is set; unboxing it into an int then throws.
     */
    @JsonExposed
    @JsonKey("amout")
    private Integer amout;

    @JsonExposed
    @JsonKey("numberCorrespondent")
    private String numberCorrespondent;

    public Integer getAmout() {
        return amout;
    }

    public String getDate() {
        return date;
    }

    public String getNumberCorrespondent() {
        return numberCorrespondent;
    }

    public String getText() {
        return text;
    }

    public String getTransaction() {
        return transaction;
    }
}
