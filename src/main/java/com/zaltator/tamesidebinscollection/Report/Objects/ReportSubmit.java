/*
 * Gson-mapped report submission that bundles the profile, photos, answers, form and category ids,
 * a test flag, and the report and device locations.
 */
package com.zaltator.tamesidebinscollection.Report.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ReportSubmit implements Serializable {
    @SerializedName("Profile")
    public ReportProfile profile;
    @SerializedName("Photos")
    public List<ReportPhoto> photos;
    @SerializedName("Answers")
    public List<ReportAnswers> answers;
    @SerializedName("FormId")
    public String formId;
    @SerializedName("testMode")
    public Boolean testMode;
    @SerializedName("CategoryId")
    public String categoryId;
    @SerializedName("ReportLocation")
    public ReportLocation reportLocation;
    @SerializedName("DeviceLocation")
    public ReportLocation deviceLocation;
    /**
     * Every new instance starts with clientAppType 2, so it is sent even if the caller never sets
     * it, while responseType has no default and stays null unless assigned.
     */
    @SerializedName("ClientAppType")
    public Integer clientAppType = 2;
    @SerializedName("ResponseType")
    public Integer responseType;
}
