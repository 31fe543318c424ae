/*
 * Request naming an issue by GUID, together with a customer email, a profile, an app type and a
 * test-mode flag.
 */
package com.zaltator.tamesidebinscollection.Report.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReportFollowJobRequest implements Serializable{
    /**
     * Written under the lowercase key testMode, where the other request types here use TestMode.
     */
    @SerializedName("testMode")
    public Boolean testMode;
    @SerializedName("IssueGuid")
    public String issueGuid;
    @SerializedName("CustomerEmail")
    public String customerEmail;
    @SerializedName("Profile")
    public ReportProfile profile;
    @SerializedName("ClientAppType")
    public Integer clientAppType;

    /**
     * Each new request starts with an empty email and clientAppType 2; callers overwrite what they
     * need.
     */
    public ReportFollowJobRequest(){
        customerEmail = "";
        clientAppType = 2;
    }

}
