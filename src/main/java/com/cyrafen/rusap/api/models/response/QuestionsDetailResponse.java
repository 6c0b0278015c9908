/*
 * Lists questions from the "massQuestions" array; the constructor creates an empty list, so a
 * missing key yields an empty list rather than null.
 */
package com.cyrafen.rusap.api.models.response;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuestionsDetailResponse extends DetailResponse {
    @SerializedName("massQuestions")
    @Expose
    private ArrayList<QuestionItem> questions;

    public QuestionsDetailResponse() {
        this.questions = new ArrayList<>();
    }

    public ArrayList<QuestionItem> getQuestions() {
        return questions;
    }
}
