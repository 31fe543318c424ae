/*
 * Gson target for the RequestBins reply, whose RequestBinsResult string lands in result.
 */
package com.zaltator.tamesidebinscollection.Bin.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RequestBinsResponse implements Serializable  {

    @SerializedName("RequestBinsResult")     public String result;

}
