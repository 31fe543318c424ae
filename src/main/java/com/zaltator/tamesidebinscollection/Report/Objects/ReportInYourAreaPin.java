/*
 * One job shown as a pin on the nearby-reports map: its location, its photos and the category
 * default image, the category text, colour and id, the job GUID and first-report time. It also
 * carries flags for whether the job is the user's own and is currently followed, along with the
 * follow reference and status message.
 */
package com.zaltator.tamesidebinscollection.Report.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ReportInYourAreaPin implements Serializable {
    @SerializedName("JobLocation")
    public ReportLocation jobLocation;
    @SerializedName("Photos")
    public ArrayList<ReportItemPhoto> photos;
    @SerializedName("CategoryDefaultImageLink")
    public ReportItemPhoto defaultImageUrl;
    @SerializedName("CategoryDisplayText")
    public String displayText;
    @SerializedName("PinColour")
    public String pinColor;
    /**
     * An Integer here, while ReportCategory.categoryId is a String, so comparing the two needs a
     * conversion.
     */
    @SerializedName("CategoryId")
    public Integer categoryId;
    @SerializedName("JobGuid")
    public String jobGuid;
    @SerializedName("FirstReported")
    public String firstReported;
    @SerializedName("IsMyReport")
    public Boolean isMyReport;
    @SerializedName("CurrentlyFollowed")
    public Boolean currentlyFollowed;
    @SerializedName("CustomerFollowReference")
    public String customerFollowReference;
    @SerializedName("JobStatusMessage")
    public String jobStatusMessage;

}
