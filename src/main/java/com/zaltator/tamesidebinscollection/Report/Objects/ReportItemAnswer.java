/*
 * Gson-mapped answer to one form field, holding the field's label and type plus the answer as raw
 * text and as decoded text.
 */
package com.zaltator.tamesidebinscollection.Report.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReportItemAnswer implements Serializable {
    @SerializedName("FieldLabel")
    public String fieldLabel;
    @SerializedName("RawAnswerText")
    public String rawAnswerText;
    @SerializedName("DecodedAnswerText")
    public String decodedAnswerText;
    @SerializedName("FieldType")
    public String fieldType;
}
