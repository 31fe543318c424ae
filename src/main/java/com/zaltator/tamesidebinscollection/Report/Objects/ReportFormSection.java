/*
 * Groups the fields of one form section in order; toString prints them through the list, which
 * calls each field's own toString.
 */
package com.zaltator.tamesidebinscollection.Report.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ReportFormSection implements Serializable{
    @SerializedName("Fields")
    public List<ReportFormFields> fields;

    public String toString(){
        String result = "ReportFormSection\n";

        result += "fields: "+ this.fields.toString() + "\n";

        return result;
    }
}
