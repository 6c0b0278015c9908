/*
 * Region list from the "regions" array, with the inherited status fields; it has no initializer,
 * so an absent key leaves it null.
 */
package com.cyrafen.rusap.api.models.response;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class RegionsListResponse extends DetailResponse {
    @SerializedName("regions")
    private List<RegionsItem> regions;

    public List<RegionsItem> getRegions() {
        return regions;
    }
}
