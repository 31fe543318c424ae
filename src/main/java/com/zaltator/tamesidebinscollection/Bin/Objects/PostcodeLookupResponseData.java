/*
 * Inner object of the PostcodeLookup reply; its Data array of addresses becomes items, which stays
 * null if the key is absent.
 */
package com.zaltator.tamesidebinscollection.Bin.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PostcodeLookupResponseData implements Serializable {

    @SerializedName("Data") public ArrayList<PostcodeLookupResponseItem> items;

}
