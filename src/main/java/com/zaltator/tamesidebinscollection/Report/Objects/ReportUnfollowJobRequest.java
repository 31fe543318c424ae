/*
 * Gson-mapped request naming a followed job by its follow reference, together with the device
 * token and a boxed test-mode flag.
 */
package com.zaltator.tamesidebinscollection.Report.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReportUnfollowJobRequest implements Serializable {
    @SerializedName("DeviceToken")
    public String deviceToken;
    @SerializedName("CustomerFollowReference")
    public String customerFollowReference;
    @SerializedName("testMode")
    public Boolean testMode;
}
