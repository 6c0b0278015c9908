package com.cyrafen.rusap.api.models.response;

import java.io.Serializable;

import json.JsonKey;

public class TimeResponse implements Serializable {

    /**
     * Holds the "utc_datetime" value as a raw string; nothing here parses it.
     */
    @JsonKey("utc_datetime")
    public String time;

}
