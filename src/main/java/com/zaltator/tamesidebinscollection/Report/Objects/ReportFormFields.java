/*
 * Models one question of a form as read from JSON: its id, prompt, type, whether it is required,
 * the preset selection, the allowed values, a validation pattern with its message, and the answer
 * given. toString prints each text field or NULL, so a null and an empty string look the same in
 * the dump.
 */
package com.zaltator.tamesidebinscollection.Report.Objects;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ReportFormFields implements Serializable {
    @SerializedName("FieldId")
    public String fieldId;
    @SerializedName("FieldMessage")
    public String fieldMessage;
    @SerializedName("FieldType")
    public String fieldType;
    @SerializedName("Required")
    public Boolean required;
    @SerializedName("SelectedIndex")
    public String selectedIndex;
    @SerializedName("FieldValues")
    public List<ReportFieldValues> fieldValues;
    @SerializedName("ValidationRegex")
    public String validationRegex;
    @SerializedName("ValidationMessage")
    public String validationMessage;
    @SerializedName("Answer")
    public String answer;

    public String toString(){
        String result = "ReportFormFields\n        ";

        result += "fieldId: " + (TextUtils.isEmpty(this.fieldId) ? "NULL" : this.fieldId);
        result += "\n    fieldMessage: " + (TextUtils.isEmpty(this.fieldMessage) ? "NULL" : this.fieldMessage);
        result += "\n    fieldType: " + (TextUtils.isEmpty(this.fieldType) ? "NULL" : this.fieldType);
        // Unlike the text fields, a missing required flag prints as lowercase null through
        // String.valueOf.
        result += "\n    required: " + String.valueOf(this.required);
        result += "\n    selectedIndex: " + (TextUtils.isEmpty(this.selectedIndex) ? "NULL" : this.selectedIndex);
        // Each value prints through ReportFieldValues.toString, so the dump nests one block per
        // allowed value.
        result += "\n    fieldValues: " + (this.fieldValues != null ? this.fieldValues.toString() : "NULL");
        result += "\n    validationRegex: " + (TextUtils.isEmpty(this.validationRegex) ? "NULL" : this.validationRegex);
        result += "\n    validationMessage: " + (TextUtils.isEmpty(this.validationMessage) ? "NULL" : this.validationMessage);
        result += "\n    answer: " + (!TextUtils.isEmpty(this.answer) ? this.answer : "NULL");
        result += "\n";

        return result;
    }
}
