/*
 * Reply to a follow request as Gson reads it: a message, the follow reference, and the status,
 * read from the FollowStatus key into followState.
 */
package com.zaltator.tamesidebinscollection.Report.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReportFollowJobResponse implements Serializable{
    @SerializedName("ResponseMessage")
    public String responseMessage;
    @SerializedName("CustomerFollowReference")
    public String customerFollowReference;
    @SerializedName("FollowStatus")
    public String followState;
}
