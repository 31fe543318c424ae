/*
 * Holds one collection entry from the GetBinCollection reply and turns its date text into a Date.
 */
package com.zaltator.tamesidebinscollection.Bin.Objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CollectionResponseItem implements Serializable {

    @SerializedName("BinType")          public String binType;
    @SerializedName("CollectionDate")   public String collectionDateAsString;
    @SerializedName("Weighting")        public String weighting;

    /**
     * Drops a " 00:00:00" suffix and appends " 09:00", so text in dd/MM/yyyy 00:00:00 form parses
     * as 9 a.m. that day in the default time zone. A parse failure prints the trace and returns
     * null; collectionDateAsString must be non-null.
     */
    public Date collectionDate() {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.UK);
        Date date = null;
        try {
            date = format.parse(collectionDateAsString.replace(" 00:00:00", "") + " 09:00");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

}
