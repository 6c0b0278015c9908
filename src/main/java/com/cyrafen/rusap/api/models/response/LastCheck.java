/*
 * Describes a receipt: its id, close date, position names and total sum, read from JSON keys spelt
 * "Chek". The setters let code fill in or change it after parsing.
 */
package com.cyrafen.rusap.api.models.response;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LastCheck implements Serializable {
    /**
     * Kept as the raw string from the server; no date parsing happens here.
     */
    @SerializedName("dateCloseChek")
    @Expose
    private String dateCloseChek;

    @SerializedName("idChek")
    @Expose
    private String idChek;


    @SerializedName("positionNameChek")
    @Expose
    private ArrayList<String> positionNameChek;

    /**
     * Primitive double, so an absent key reads as 0.0 rather than null.
     */
    @SerializedName("summChek")
    @Expose
    private double summChek;

    public String getDateCloseChek() {
        return dateCloseChek;
    }

    public String getIdChek() {
        return idChek;
    }

    public ArrayList<String> getPositionNameChek() {
        return positionNameChek;
    }

    public double getSummChek() {
        return summChek;
    }

    public void setDateCloseChek(String dateCloseChek) {
        this.dateCloseChek = dateCloseChek;
    }

    public void setIdChek(String idChek) {
        this.idChek = idChek;
    }

    public void setPositionNameChek(ArrayList<String> positionNameChek) {
        this.positionNameChek = positionNameChek;
    }

    public void setSummChek(double summChek) {
        this.summChek = summChek;
    }
}
