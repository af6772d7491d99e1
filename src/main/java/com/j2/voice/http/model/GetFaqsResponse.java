/*
 * One question-and-answer pair. Unlike the other replies, it has no return code or error field.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

public class GetFaqsResponse {

    @SerializedName("Question")
    public String mQuestion;

    @SerializedName("Answer")
    public String mAnswer;
}
