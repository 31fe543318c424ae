/*
 * Gson target for the GetBinCollection reply; the payload sits inside a GetBinCollectionResult
 * object, mapped to result.
 */
package com.zaltator.tamesidebinscollection.Bin.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CollectionResponse implements Serializable {

    @SerializedName("GetBinCollectionResult")   public CollectionResponseData result;

}
