/*
 * Holds the "posts" array as Post objects; the initializer keeps the list empty, not null, when
 * the key is missing.
 */
package com.cyrafen.rusap.api.models.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewsResponse implements Serializable {
    @SerializedName("posts")
    @Expose
    private List<Post> posts = new ArrayList<>();

    public List<Post> getPosts() {
        return posts;
    }
}
