/*
 * Plain news item with public string fields for date, description, id, image, name and link. It
 * has no accessors, so callers read and write the fields directly.
 */
package com.cyrafen.rusap.api.models.response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class News implements Serializable{
    @SerializedName("date")
    public String date;

    @SerializedName("description")
    public String description;

    @SerializedName("id")
    public String id;

    @SerializedName("img")
    public String img;

    @SerializedName("name")
    public String name;

    @SerializedName("url")
    public String url;
}
