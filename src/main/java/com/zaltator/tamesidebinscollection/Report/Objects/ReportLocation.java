/*
 * Gson-mapped latitude and longitude as boxed Floats, so either may be null; used for report,
 * device and photo locations.
 */
package com.zaltator.tamesidebinscollection.Report.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReportLocation implements Serializable {
    @SerializedName("Latitude")
    public Float latitude;
    @SerializedName("Longitude")
    public Float longitude;
}
