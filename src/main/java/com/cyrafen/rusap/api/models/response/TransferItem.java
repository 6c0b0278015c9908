/*
 * One transfer record mapped by Gson from the date, transaction, text, amout and
 * numberCorrespondent keys, exposed through read-only getters.
 */
package com.cyrafen.rusap.api.models.response;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransferItem implements Serializable {

    public TransferItem() {}

    @Expose
    @SerializedName("date")
    private String date;

    @Expose
    @SerializedName("transaction")
    private String transaction;

    @Expose
    @SerializedName("text")
    private String text;

    @Expose
    @SerializedName("amout")
    private Integer amout;

    @Expose
    @SerializedName("numberCorrespondent")
    private String numberCorrespondent;

    /**
     * Returns a boxed Integer that is null when the JSON lacks amout, so unboxing it straight into
     * an int would throw.
     */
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
