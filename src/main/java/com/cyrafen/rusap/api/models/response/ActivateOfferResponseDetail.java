/*
 * Carries the result of activating an offer: the offer id, a personal code and a personal link,
 * next to the error, message and result fields inherited from DetailResponse.
 */
package com.cyrafen.rusap.api.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActivateOfferResponseDetail extends DetailResponse {
    @SerializedName("offer_id")
    @Expose
    private String offerId;

    @SerializedName("personal_code")
    @Expose
    private String personalCode;

    @SerializedName("personal_url")
    @Expose
    private String personalUrl;

    public String getOfferId() {
        return offerId;
    }

    public String getPersonalCode() {
        return personalCode;
    }

    public String getPersonalUrl() {
        return personalUrl;
    }
}
