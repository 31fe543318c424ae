/*
 * Gson target for the ReportBins reply, whose ReportBinsResult string lands in result.
 */
package com.zaltator.tamesidebinscollection.Bin.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReportBinsResponse implements Serializable {

    @SerializedName("ReportBinsResult")     public String result;

}
