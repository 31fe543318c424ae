/*
 * Gson wrapper whose notifications array becomes the message list, which may be null.
 */
package com.zaltator.tamesidebinscollection.Message;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Messages_Items {

  @SerializedName("notifications")
  public List<Messages_Item> messages;
}
