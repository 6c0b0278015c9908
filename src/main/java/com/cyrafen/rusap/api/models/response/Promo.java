/*
 * One promotion as read from JSON: title, content, image link, a promo string and two dates. All
 * fields are strings with getters only.
 */
package com.cyrafen.rusap.api.models.response;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Promo implements Serializable {
    @SerializedName("content")
    @Expose
    private String content;

    /**
     * Matches the "imageURL" key exactly, including its capitalisation.
     */
    @SerializedName("imageURL")
    @Expose
    private String imageURL;

    @SerializedName("promo")
    @Expose
    private String promo;

    /**
     * Both date fields hold whatever text the server sent; callers parse or format it themselves.
     */
    @SerializedName("promoDateApp")
    @Expose
    private String promoDateApp;

    @SerializedName("promoDateEnd")
    @Expose
    private String promoDateEnd;

    @SerializedName("title")
    @Expose
    private String title;

    public String getContent() {
        return content;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getPromo() {
        return promo;
    }

    public String getPromoDateApp() {
        return promoDateApp;
    }

    public String getPromoDateEnd() {
        return promoDateEnd;
    }

    public String getTitle() {
        return title;
    }
}
