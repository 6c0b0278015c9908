/*
 * One trade point, either parsed from JSON or built locally: id, name, address, brand, coordinates
 * and working hours, all kept as strings.
 */
package com.cyrafen.rusap.api.models.response;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KioskItem implements Serializable {
    @SerializedName("address")
    @Expose
    private String address;

    @SerializedName("brand")
    @Expose
    private String brand;

    @SerializedName("ID")
    @Expose
    private String id;

    /**
     * Coordinates stay strings, so any numeric use needs parsing first.
     */
    @SerializedName("latitude")
    @Expose
    private String latitude;

    @SerializedName("longitude")
    @Expose
    private String longitude;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("workTime")
    @Expose
    private String workTime;

    /**
     * Builds an item whose brand, coordinates and hours stay null. There is no no-arg constructor,
     * so Gson creates parsed items without running this one.
     */
    public KioskItem(String id, String name, String address) {
        this.id = id;
        this.name = name;
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public String getBrand() {
        return brand;
    }

    public String getId() {
        return id;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getWorkTime() {
        return workTime;
    }
}
