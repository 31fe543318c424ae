/*
 * Holds one collection date and the bin type codes due on it, and can reorder those codes by the
 * colour name each one stands for.
 */
package com.zaltator.tamesidebinscollection.Bin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ManagerBinDataItem implements Serializable {
    private String[] _Bins = null;
    public ManagerBinDataItem() {}

    public ManagerBinDataItem(Date binDate, String[] binBins) {
        this.Date = binDate;
        this._Bins = binBins;
    }

    public Date Date = null;

    public String[] Bins() {
        return this._Bins;
    }

    /**
     * Sorts the given array in place and keeps that array itself, so the caller sees it reordered;
     * the two-argument constructor stores its array unsorted.
     */
    public void setBins(String[] bins){
        this._Bins = bins;
        Arrays.sort(_Bins);
    }

    /**
     * Codes 1 to 6 map to colour names, which are sorted alphabetically and mapped back; other
     * codes are dropped. Example: 2, 1, 5 becomes Blue, Black, Black Recycling, sorts to Black,
     * Black Recycling, Blue, and returns 1, 5, 2.
     */
    public String[] BinsSorted() {
        List<String> names = new ArrayList<String>();

        List<String> Bins = Arrays.asList(this._Bins);

        for(String bin:Bins) {
            if(bin.equalsIgnoreCase("1")){names.add("Black");}
            if(bin.equalsIgnoreCase("2")){names.add("Blue");}
            if(bin.equalsIgnoreCase("3")){names.add("Brown");}
            if(bin.equalsIgnoreCase("4")){names.add("Green");}
            if(bin.equalsIgnoreCase("5")){names.add("Black Recycling");}
            if(bin.equalsIgnoreCase("6")){names.add("Green Refuse");}
        }

        Collections.sort(names);

        List<String> ids = new ArrayList<String>();

        for(String bin:names) {
            if(bin.equalsIgnoreCase("Black")){ids.add("1");}
            if(bin.equalsIgnoreCase("Blue")){ids.add("2");}
            if(bin.equalsIgnoreCase("Brown")){ids.add("3");}
            if(bin.equalsIgnoreCase("Green")){ids.add("4");}
            if(bin.equalsIgnoreCase("Black Recycling")){ids.add("5");}
            if(bin.equalsIgnoreCase("Green Refuse")){ids.add("6");}
        }


        return ids.toArray(new String[0]);
    }
}
