/*
 * One question and its id, read from the "aQuestion" and "ID" keys; key matching is
 * case-sensitive, so a lowercase "id" would not fill the field.
 */
package com.cyrafen.rusap.api.models.response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class QuestionItem implements Serializable {
    @SerializedName("aQuestion")
    private String question;

    @SerializedName("ID")
    private String id;

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }
}
