/*
 * Request body for PostcodeLookup, sent as a JSON object with one postcode key.
 */
package com.zaltator.tamesidebinscollection.Bin.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PostcodeLookupRequest implements Serializable {

    @SerializedName("postcode") public String postcode;

}
