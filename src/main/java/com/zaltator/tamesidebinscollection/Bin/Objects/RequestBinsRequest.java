/*
 * Request body for RequestBins, with the same seven keys as ReportBinsRequest: uprn, forename,
 * surname and one string per bin colour; unset fields go out as null.
 */
package com.zaltator.tamesidebinscollection.Bin.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RequestBinsRequest implements Serializable  {

    @SerializedName("uprn")         public String UPRN;
    @SerializedName("forename")     public String forename;
    @SerializedName("surname")      public String surname;
    @SerializedName("black")        public String binBlack;
    @SerializedName("green")        public String binGreen;
    @SerializedName("blue")         public String binBlue;
    @SerializedName("brown")        public String binBrown;

}
