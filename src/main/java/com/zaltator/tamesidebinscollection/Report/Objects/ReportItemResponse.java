/*
 * Gson-mapped response with a device token and two ReportItem lists, read from the keys Reports
 * and Followed, each left null when its key is absent.
 */
package com.zaltator.tamesidebinscollection.Report.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ReportItemResponse implements Serializable {
    @SerializedName("DeviceToken")
    public String deviceToken;
    @SerializedName("Reports")
    public ArrayList<ReportItem> reports;
    @SerializedName("Followed")
    public ArrayList<ReportItem> followed;
}
