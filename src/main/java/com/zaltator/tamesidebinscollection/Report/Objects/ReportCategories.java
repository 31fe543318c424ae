/*
 * Wraps the top-level category list read from the Categories JSON key; toString puts a label in
 * front of the list's own string form.
 */
package com.zaltator.tamesidebinscollection.Report.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ReportCategories implements Serializable {
    @SerializedName("Categories")
    public ArrayList<ReportCategory> categories;
    
    public String toString(){
        return "Categories: "+categories.toString();
    }

}
