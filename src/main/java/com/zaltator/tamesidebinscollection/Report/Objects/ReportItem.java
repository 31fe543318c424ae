/*
 * Holds one report as Gson reads it from JSON: its customer and follow references, and dates and
 * times kept as plain strings. It also has the category label and status, the customer's and
 * operatives' photos, a default image, separate device, report and job locations, the action
 * history and the form answers. Nothing here parses the date strings or checks which location is
 * set.
 */
package com.zaltator.tamesidebinscollection.Report.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ReportItem implements Serializable {
    @SerializedName("CustomerReportReference")
    public String customerReportReference;

    @SerializedName("ReportDateTime")
    public String reportDateTime;

    @SerializedName("FirstReported")
    public String firstReported;

    @SerializedName("CategoryLabel")
    public String categoryLabel;

    @SerializedName("CurrentStatus")
    public String currentStatus;

    @SerializedName("Photos")
    public ArrayList<ReportItemPhoto> photos;

    @SerializedName("DeviceLocation")
    public ReportLocation deviceLocation;

    @SerializedName("DefaultImageLink")
    public ReportItemPhoto defaultImageUrl;

    @SerializedName("ReportLocation")
    public ReportLocation reportLocation;

    @SerializedName("DateFollowed")
    public String followedDateTime;

    @SerializedName("CustomerFollowReference")
    public String customerFollowReference;

    /**
     * Photos from the OperativePhotos key, kept apart from the customer's photos.
     */
    @SerializedName("OperativePhotos")
    public ArrayList<ReportItemPhoto> opPhotos;

    @SerializedName("JobLocation")
    public ReportLocation jobLocation;

    @SerializedName("ActionHistory")
    public ArrayList<ReportItemActionHistory> actionHistory;

    @SerializedName("ReportDate")
    public String reportDate;

    @SerializedName("ReportTime")
    public String reportTime;

    @SerializedName("Answers")
    public ArrayList<ReportItemAnswer> answers;

    @SerializedName("RecentActivityMessage")
    public String recentActivityMessage;
}
