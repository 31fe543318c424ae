/*
 * Names a report by its customer reference, with the device token and test-mode flag, for Gson to
 * write as a JSON body under the annotated keys.
 */
package com.zaltator.tamesidebinscollection.Report.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReportDeleteRequest implements Serializable{
    @SerializedName("CustomerReportReference")
    public String customerReportReference;
    @SerializedName("DeviceToken")
    public String deviceToken;
    @SerializedName("TestMode")
    public Boolean testMode;

}
