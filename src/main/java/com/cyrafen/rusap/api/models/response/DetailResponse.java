/*
 * Status fields that the detail payloads inherit: error code, message and result code.
 */
package com.cyrafen.rusap.api.models.response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class DetailResponse implements Serializable {
    @SerializedName("error")
    private Integer error;

    /**
     * Either spelling of the key is accepted when reading.
     */
    @SerializedName(value = "message", alternate = "Message")
    private String message;

    @SerializedName(value = "result", alternate = "Result")
    private Integer result;

    /**
     * Gson runs this no-arg constructor, so an absent "error" key leaves 0, while an absent result
     * stays null.
     */
    public DetailResponse() {
        this.error = 0;
    }


    public Integer getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public Integer getResult() {
        return result;
    }
}
