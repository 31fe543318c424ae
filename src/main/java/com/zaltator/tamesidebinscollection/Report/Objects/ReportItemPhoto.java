/*
 * Gson-mapped photo reference, where the JSON key href fills url, which the image grid collects
 * for its viewer.
 */
package com.zaltator.tamesidebinscollection.Report.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReportItemPhoto implements Serializable {
    @SerializedName("href")
    public String url;
    @SerializedName("ImageFormat")
    public String imageFormat;
}
