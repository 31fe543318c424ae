/*
 * Describes one report category as Gson reads it from JSON, with its nested subcategories, form,
 * photos, map and pin settings, and prints it for debugging. Being Serializable lets a list of
 * categories travel as an Intent extra, as the filter screen does on phones. clone gives a shallow
 * copy.
 */
package com.zaltator.tamesidebinscollection.Report.Objects;

import com.google.gson.annotations.SerializedName;
import com.zaltator.tamesidebinscollection.Misc.BitmapDataObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReportCategory implements Serializable, Cloneable  {

    @SerializedName("ReportPreSendMessage")
    public String reportPreSendMessage;
    @SerializedName("AppLinkSystemIndex")
    public Integer appLinkSystemIndex;
    @SerializedName("AppLinkSystemId")
    public String appLinkSystemId;
    /**
     * The ShowMap key lands in this field; toString prints it back as showMap with YES, NO or
     * null.
     */
    @SerializedName("ShowMap")
    public Boolean askForReportLocation;
    @SerializedName("PhotoLocation")
    public ReportLocation photoLocation;
    @SerializedName("Photos")
    public List<BitmapDataObject> photos;
    @SerializedName("PhotoQuestion")
    public Integer photoQuestion;
    @SerializedName("PinColour")
    public String pinColor;
    /**
     * The filter screen turns children whose responseType is 1 into a further filter level and
     * leaves the other children out of it.
     */
    @SerializedName("ResponseType")
    public Integer responseType;
    /**
     * Subcategories of the same type, so categories form a tree of any depth.
     */
    @SerializedName("Categories")
    public ArrayList<ReportCategory> categories;
    @SerializedName("CategoryId")
    public String categoryId;
    @SerializedName("Form")
    public ReportForm form;
    @SerializedName("DisplayText")
    public String displayText;
    @SerializedName("Preamble")
    public String preamble;
    @SerializedName("DefaultImageLink")
    public ReportItemPhoto defaultImage;

    /**
     * Bound to no JSON key by annotation; each new instance starts at false.
     */
    public Boolean isBeingSubmit = false;

    /**
     * Debug dump; fields left out of the JSON show as null.
     */
    public String toString(){
        String result = "ReportCategory\n";

        result += "    categoryId: " + categoryId;
        result += "\n    displayText: " + this.displayText;
        result += "\n    preamble: " + this.preamble;
        // Only the image's url is printed, and null when there is no image.
        result += "\n    defaultImageLink: " + (this.defaultImage != null ? this.defaultImage.url : null);
        result += "\n    responseType: " + this.responseType;
        result += "\n    reportPreSendMessage: " + this.reportPreSendMessage;
        result += "\n    pinColor: " + this.pinColor;
        result += "\n    photoQuestion: " + String.valueOf(this.photoQuestion);
        result += "\n    photos: " + (this.photos != null ? this.photos.toString() : "NULL");
        result += "\n    categories: " + (this.categories != null ? this.categories.toString() : "NULL");
        result += "\n    form: " + (this.form != null ? this.form.toString() : "NULL");
        result += "\n    photoLocation: " + (this.photoLocation != null ? this.photoLocation.toString() : "NULL");
        // A three-way result: null when the key was absent, otherwise YES or NO.
        result += "\n    showMap: " + (this.askForReportLocation == null ? null : this.askForReportLocation ? "YES" : "NO");
        result += "\n    AppLinkSystemId: " + this.appLinkSystemId;
        result += "\n    AppLinkSystemIndex: " + String.valueOf(this.appLinkSystemIndex);

        return result;
    }
    @Override
    public Object clone(){
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
