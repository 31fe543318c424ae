/*
 * One selectable value of a form field: an id and the text to show. toString prints both on
 * separate labelled lines for debugging.
 */
package com.zaltator.tamesidebinscollection.Report.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReportFieldValues implements Serializable {
    @SerializedName("ValueId")
    public String valueId;
    @SerializedName("DisplayText")
    public String displayText;

    public String toString(){
        String result = "FieldValues\n";

        result += "displayText: "+this.displayText.toString() + "\n";
        result += "valueId: "+this.valueId.toString() + "\n";

        return result;
    }
}
