/*
 * A form with its id and its ordered sections, each of which holds fields. toString prints the id
 * and then the sections list, which in turn calls each section's toString.
 */
package com.zaltator.tamesidebinscollection.Report.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ReportForm implements Serializable{
    @SerializedName("FormId")
    public String formId;
    @SerializedName("Sections")
    public List<ReportFormSection> sections;

    public String toString(){
        String result = "ReportForm\n";

        result += "formId: "+ this.formId + "\n";
        result += "sections: "+ this.sections.toString() + "\n";

        return result;
    }
}
