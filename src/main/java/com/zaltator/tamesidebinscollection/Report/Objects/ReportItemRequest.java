/*
 * Gson-mapped request body with a device token and a boxed test-mode flag that stays null unless
 * set.
 */
package com.zaltator.tamesidebinscollection.Report.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReportItemRequest implements Serializable {
    @SerializedName("DeviceToken")
    public String deviceToken;
    @SerializedName("TestMode")
    public Boolean testMode;
}
