/*
 * Asks for nearby jobs around requestLocation, filtered by category and distance (both sent as
 * strings), with the device token and test-mode flag.
 */
package com.zaltator.tamesidebinscollection.Report.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReportInYourAreaRequest implements Serializable{
    @SerializedName("TestMode")
    public Boolean testMode;
    @SerializedName("DeviceToken")
    public String deviceToken;
    @SerializedName("CategoryFilter")
    public String categoryFilter;
    @SerializedName("DistanceFilter")
    public String distanceFilter;
    @SerializedName("RequestLocation")
    public ReportLocation requestLocation;

}
