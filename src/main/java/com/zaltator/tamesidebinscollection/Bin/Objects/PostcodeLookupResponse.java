/*
 * Gson target for the PostcodeLookup reply; the payload is wrapped in a PostcodeLookupResult
 * object, mapped to result.
 */
package com.zaltator.tamesidebinscollection.Bin.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PostcodeLookupResponse implements Serializable {

    @SerializedName("PostcodeLookupResult") public PostcodeLookupResponseData result;

}
