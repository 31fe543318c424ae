/*
 * Gson-mapped entry of a report's history, holding an action date and its message text as plain
 * strings.
 */
package com.zaltator.tamesidebinscollection.Report.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReportItemActionHistory implements Serializable {
    @SerializedName("ActionDate")
    public String actionDate;
    @SerializedName("MessageText")
    public String messageText;
}
