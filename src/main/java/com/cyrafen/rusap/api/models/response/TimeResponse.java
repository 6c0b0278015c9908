/*
 * Holds one Gson-mapped string, read from the JSON key utc_datetime.
 */
package com.cyrafen.rusap.api.models.response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class TimeResponse implements Serializable {

    @SerializedName("utc_datetime")
    public String time;

}
