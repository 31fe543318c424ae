/*
 * Inner object of the GetBinCollection reply: its Data array becomes items, which stays null when
 * the key is absent.
 */
package com.zaltator.tamesidebinscollection.Bin.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CollectionResponseData implements Serializable {

    @SerializedName("Data") public ArrayList<CollectionResponseItem> items;

}
