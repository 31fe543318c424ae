/*
 * Holds one message as Gson decodes it from single-letter JSON keys. Every field is a String, and
 * a null or empty systemId marks a message that leads nowhere when tapped.
 */
package com.zaltator.tamesidebinscollection.Message;

import com.google.gson.annotations.SerializedName;

class Messages_Item {
  @SerializedName("m")
  public String message;
  @SerializedName("c")
  public String date;
  @SerializedName("t")
  public String type;
  @SerializedName("r")
  public String readDate;
  @SerializedName("a")
  public String systemId;

  @SerializedName("u")
  public String referenceId;

  public Messages_Item(String message, String date, String type, String readDate, String systemId, String referenceId) {
    this.message = message;
    this.date = date;
    this.type = type;
    this.readDate = readDate;
    this.systemId = systemId;
    this.referenceId = referenceId;
  }
}
