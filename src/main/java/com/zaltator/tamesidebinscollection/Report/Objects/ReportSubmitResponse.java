/*
 * Gson-mapped reply to a report submission, carrying a status string, a message and the customer
 * report reference, each null when absent.
 */
package com.zaltator.tamesidebinscollection.Report.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReportSubmitResponse implements Serializable {
    @SerializedName("ReportStatus")
    public String reportStatus;
    @SerializedName("ResponseMessage")
    public String responseMessage;
    @SerializedName("CustomerReportReference")
    public String customerReportReference;
}
