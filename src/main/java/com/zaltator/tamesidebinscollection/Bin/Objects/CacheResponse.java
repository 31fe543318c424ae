/*
 * Gson target for the GetLastUpdate reply, whose single GetLastUpdateResult string lands in
 * lastUpdate.
 */
package com.zaltator.tamesidebinscollection.Bin.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CacheResponse implements Serializable {

    @SerializedName("GetLastUpdateResult")  public String lastUpdate;

}
