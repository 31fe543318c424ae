/*
 * One address row from a PostcodeLookup reply; Gson fills each string from the capitalised key
 * named beside it and leaves a field null when its key is missing.
 */
package com.zaltator.tamesidebinscollection.Bin.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PostcodeLookupResponseItem implements Serializable {

    @SerializedName("UPRN")     public String UPRN;
    @SerializedName("Property") public String property;
    @SerializedName("Street")   public String street;
    @SerializedName("Locality") public String locality;
    @SerializedName("Town")     public String town;
    @SerializedName("County")   public String county;
    @SerializedName("Postcode") public String postcode;

}
