package com.cyrafen.rusap.api.models.response;

import java.util.ArrayList;

import y7.Expose;
import y7.SerializedName;

public class QuestionsDetailResponse extends DetailResponse {
    @SerializedName("massQuestions")
    @Expose
    private ArrayList<QuestionItem> questions;

    /**
     * Empty list by default, so getQuestions is non-null unless a payload replaces it. The key is
     * "massQuestions".
     */
    public QuestionsDetailResponse() {
        this.questions = new ArrayList<>();
    }

    public ArrayList<QuestionItem> getQuestions() {
        return questions;
    }
}
