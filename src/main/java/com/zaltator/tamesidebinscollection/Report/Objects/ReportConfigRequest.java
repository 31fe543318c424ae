/*
 * Carries a test-mode flag and a device token, which Gson writes under the TestMode and
 * DeviceToken keys.
 */
package com.zaltator.tamesidebinscollection.Report.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReportConfigRequest implements Serializable{
    @SerializedName("TestMode")
    public Boolean testMode;
    @SerializedName("DeviceToken")
    public String deviceToken;

}
