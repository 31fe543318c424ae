/*
 * Request body for GetBinCollection, written under the lower-case keys in the annotations; every
 * value, flags included, goes out as a JSON string, and unset fields as null.
 */
package com.zaltator.tamesidebinscollection.Bin.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CollectionRequest implements Serializable {

    @SerializedName("version")          public String appVersion;
    @SerializedName("uprn")             public String UPRN;
    @SerializedName("token")            public String deviceToken;
    @SerializedName("testmode")         public String testMode;
    @SerializedName("operatingsystemid")public String operatingSystemId;
    @SerializedName("notification")     public String notificationsEnabled;

}
