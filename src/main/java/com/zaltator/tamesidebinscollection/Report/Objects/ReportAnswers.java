/*
 * Holds one answer as Gson maps it to and from JSON: the text given and the id of the field it
 * answers.
 */
package com.zaltator.tamesidebinscollection.Report.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReportAnswers implements Serializable {
    @SerializedName("AnswerText")
    public String answerText;
    @SerializedName("FieldId")
    public String fieldId;

}
