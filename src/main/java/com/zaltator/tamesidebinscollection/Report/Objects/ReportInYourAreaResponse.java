/*
 * Holds the job pins returned for a nearby-reports request, read from the JobPins key.
 */
package com.zaltator.tamesidebinscollection.Report.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ReportInYourAreaResponse implements Serializable{
    @SerializedName("JobPins")
    public ArrayList<ReportInYourAreaPin> pins;

}
