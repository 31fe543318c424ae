/*
 * Holds the list of bin collection dates in memory and mirrors it in default shared preferences,
 * one entry per date. Each key is "binDataItem" plus the date in dd/MM/yyyy HH:mm, and each value
 * is the bin codes joined by colons; load and save convert between that form and
 * ManagerBinDataItem objects. Downloads enter through itemAdd, purge and sortDesc prune old dates,
 * and sort keeps the list in date order capped at 16 before saving. The next reminder alarm is
 * chosen from this list, so init must supply the AlarmManager before localNotificationsCreate
 * runs.
 */
package com.zaltator.tamesidebinscollection.Bin;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.zaltator.tamesidebinscollection.Misc.BinAlarm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ManagerBinData {
    private AlarmManager am;

    /**
     * Replaced by a new list on most changes rather than edited in place; itemAdd is the one
     * method that edits it directly.
     */
    private List<ManagerBinDataItem> _items = null;

    Context context;
    /**
     * Fetched on every call from the context given to the constructor.
     */
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public ManagerBinData(Context context){
        this.context = context;
    }

    public void init(AlarmManager am) {
        load();
        this.am = am;
    }

    private void load(){
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.UK);

        List<ManagerBinDataItem> newItems = new ArrayList<ManagerBinDataItem>();

        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            if (entry.getKey().startsWith("binDataItem")) {
                ManagerBinDataItem mbdi = new ManagerBinDataItem();

                try {
                    mbdi.Date = sdf.parse(entry.getKey().replace("binDataItem", ""));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Splitting on colons undoes the join in save, e.g. "1:3" gives bins 1 and 3.
                mbdi.setBins(entry.getValue().toString().split(":"));

                newItems.add(mbdi);
            }
        }
        // Preferences come back in no order; the list and the last collection need date order.
        Collections.sort(newItems, new BinCollectionItemComparator());

        _items = newItems;
    }

    /**
     * Every stored binDataItem key is removed and committed before the list is written, so dates
     * no longer in memory vanish from preferences. Items with no date or no bins are not written,
     * and two items with the same date to the minute share one key, the later one winning.
     */
    private void save(){
        Map<String, ?> prefsMap = prefs().getAll();
        SharedPreferences.Editor prefsEditor = prefs().edit();

        //store bin data
        //delete all binDataItem from prefs
        for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
            if (entry.getKey().startsWith("binDataItem")) {
                prefsEditor.remove(entry.getKey());
            }
        }
        prefsEditor.commit();

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.UK);

        List<ManagerBinDataItem> items = new ArrayList<ManagerBinDataItem>(_items);

        for (int i = 0; i < items.size(); i++) {
            ManagerBinDataItem item = items.get(i);

            if (item.Date != null && item.Bins().length > 0){
                prefsEditor.putString("binDataItem" + sdf.format(item.Date), TextUtils.join(":", item.Bins()));
            }
        }

        prefsEditor.commit();
    }

    public int count(){
        return _items.size();
    }

    public void purge() {
        purgeWithResult();
    }

    /**
     * Removes items dated more than 30 days before now. Example: 20 items with 3 older than that
     * leave 17 and return true; 16 items with none removed return false.
     */
    public boolean purgeWithResult() {
        List<ManagerBinDataItem> items = new ArrayList<ManagerBinDataItem>(_items);
        List<ManagerBinDataItem> delItems = new ArrayList<ManagerBinDataItem>();

        Integer itemCount = items.size();
        Integer itemCountOrig = items.size();

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.DATE, -30);
        Date purgeDate = cal.getTime();

        //find items older than 30 days
        for (int k = 0; k < itemCount; k++) {
            ManagerBinDataItem binItem = items.get(k);

            Integer compare = binItem.Date.compareTo(purgeDate);

            if(compare < 0) {
                delItems.add(binItem);
            }

            compare = 0;
        }

        //remove items to be deleted
        for (int k = 0; k < delItems.size(); k++) {

            items.remove(delItems.get(k));
            Log.i("purge", delItems.get(k).Date.toString());
        }
        itemCount = items.size();

        //copy edited src list to app list
        _items = new ArrayList<ManagerBinDataItem>(items);
        Collections.copy(items, _items);

        boolean purgedData = false;

        if (itemCount < itemCountOrig) {
            purgedData = true;
        }

        // True when items were purged, or when fewer than 16 are left.
        return (itemCount < 16) ? true : purgedData;
    }

    /**
     * Wipes the stored entries and the in-memory list; nothing is written back.
     */
    public void clear(){
        SharedPreferences.Editor prefsEditor = prefs().edit();

        //delete all binDataItem from prefs
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            if (entry.getKey().startsWith("binDataItem")) {
                prefsEditor.remove(entry.getKey());
            }
        }
        prefsEditor.commit();

        _items = new ArrayList<ManagerBinDataItem>();
    }

    /**
     * Orders by date, earliest first, and keeps only the first 16, so when more exist the latest
     * dates are dropped; the result is then saved.
     */
    public void sort() {
        List<ManagerBinDataItem> items = new ArrayList<ManagerBinDataItem>(_items);
        Collections.sort(items, new BinCollectionItemComparator());

        if(items.size() > 16)
        {
            items = items.subList(0, 16);
        }

        //copy results back into store
        _items = new ArrayList<ManagerBinDataItem>(items);

        for (ManagerBinDataItem bdi:_items){
        }
        debug();
        save();
    }

    /**
     * Despite the name the store ends ascending: the descending sort only lets the loop meet the
     * most recent past date first. Example: items 10 and 3 days ago plus 4 and 11 days ahead
     * become the 3-days-ago item followed by the two future ones, which sort then caps and saves.
     */
    public void sortDesc() {
        List<ManagerBinDataItem> items = new ArrayList<ManagerBinDataItem>(_items);

        List<ManagerBinDataItem> delItems = new ArrayList<ManagerBinDataItem>();

        Collections.sort(items, new BinCollectionItemComparatorDesc());

        Integer itemCount = items.size();

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // Adding zero days leaves the cutoff at the current moment, so a collection earlier today
        // already counts as past.
        cal.add(Calendar.DATE, 0);
        Date purgeDate = cal.getTime();

        Boolean foundFirst = false;

        //find past items
        for (int k= 0; k < itemCount; k++) {
            ManagerBinDataItem binItem = items.get(k);

            Integer compare = binItem.Date.compareTo(purgeDate);

            if(compare < 0) {
                if(foundFirst == false){
                    //keep the most recent past item
                    foundFirst = true;
                }
                else{
                    //add item to be deleted
                    delItems.add(binItem);
                }
            }

            compare = 0;
        }

        //remove items to be deleted
        for (int k= 0; k < delItems.size(); k++) {

            items.remove(delItems.get(k));
        }

        //copy results back into store
        _items = new ArrayList<ManagerBinDataItem>(items);
        sort();
    }

    /**
     * Looks the item up through get and is true when its date falls on today in the device's time
     * zone.
     */
    public boolean binCollectionSameDate(Integer item) {
        return DateUtils.isToday(get(item).Date.getTime());
    }

    /**
     * Schedules nothing unless reminders are switched on; on Android 12 and later exact-alarm
     * permission is also needed, and without it any earlier alarm is left as it was.
     */
    public void localNotificationsCreate() {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        Boolean reminderEnabled = sharedPreferences.getBoolean("pref_reminder_enabled", false);

        //set up reminder if enabled
        if(reminderEnabled == true){

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if(am.canScheduleExactAlarms()) {

                        localNotificationsCreateWithPermission(sharedPreferences);
                    }
                }
                else{
                    localNotificationsCreateWithPermission(sharedPreferences);
                }

        }
    }

    /**
     * Picks the first stored collection whose reminder time is still ahead and sets one exact
     * wake-up alarm for it.
     */
    private void localNotificationsCreateWithPermission(SharedPreferences sharedPreferences){
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", Locale.UK);
        SimpleDateFormat dtf = new SimpleDateFormat("dd MMMM yyyy HH:mm", Locale.UK);

        Calendar rc1 = Calendar.getInstance(); //reminder date
        Calendar rc2 = Calendar.getInstance(); //time now
        Calendar rc3 = Calendar.getInstance(); //test date
        long now = rc3.getTimeInMillis();
        Date da = new Date(now + 10000);

        // After sortDesc the list is ascending with at most one past date, so the first future
        // reminder found below is the nearest.
        sortDesc();

        // Both settings are strings; reminderDays is parsed as a whole-day offset, so the default
        // means the day before collection.
        String reminderDays = sharedPreferences.getString("pref_reminder_days", "-1");  //days offset from collection
        String reminderHour = sharedPreferences.getString("pref_reminder_time", "19");   //hour of reminder

        ManagerBinDataItem item = null;

        Log.i("Tameside Notification", "Days: " + reminderDays + ", Hour: " + reminderHour);

        //generate next date/time bin reminder
        for(int i=0;i<_items.size();i++)
        {
            //get item
            item = _items.get(i);

            // Example: with -1 days and hour 19, a Friday collection gives a Thursday reminder at
            // 19:00.
            rc1.setTime(item.Date);
            rc1.add(Calendar.DATE, Integer.parseInt(reminderDays));

            //update date/time
            String formattedDate = sdf.format(rc1.getTime());
            // reminderHour is an hour only, so "19" becomes "… 19:00" for the dd MMMM yyyy HH:mm
            // parser.
            formattedDate = formattedDate + " " + reminderHour + ":00";

            try {
                // If parsing fails, rc1 keeps the collection's own time shifted by the day offset.
                Date rDate = dtf.parse(formattedDate);
                rc1.setTime(rDate);
                // rc3 only feeds the Test Date log line, ten seconds after the method began.
                rc3.setTime(da);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // compareTo gives only the sign, so diff is -1, 0 or 1 rather than a day count; a
            // reminder at exactly the current millisecond is passed over.
            int diff = rc1.compareTo(rc2);
            Log.i("Tameside Notification", "Days away: " + diff);

            if(diff > 0)
            {
                //we have next date/time
                break;
            }

            //no future reminder found yet
            item = null;
        }

        // item stays null when every reminder time has passed or the list is empty, and then no
        // alarm is set or cancelled.
        if(item != null) {
            Log.i("Tameside Notification", item.Date.toString());
            String[] items = item.BinsSorted();
            // The comma-joined codes are used only for the log line below.
            String bins = "";

            for (int k = 0; k < items.length; k++) {
                bins = bins + items[k];

                if (k < items.length - 1) {
                    bins = bins + ", ";
                }
            }

            Log.i("Tameside Notification", bins);

            Intent intent = new Intent(context, BinAlarm.class);

            // Ensure the intent resolves to the receiver
            PendingIntent pi;
            if (!context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {

                // The receiver gets the codes ordered by colour name and the date as day, month
                // name and year.
                intent.putExtra("bins", item.BinsSorted());
                intent.putExtra("date", sdf.format(item.Date));

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                    // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending
                    // reminder intent, so only one reminder is pending at a time.
                    pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                }
                else{
                    pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                }

                if(pi != null) {
                    // Cancelling first clears an alarm already set with a matching intent before
                    // the new time is set.
                    am.cancel(pi);

                    Log.i("Tameside Notification", "Reminder Date/Time: " + dtf.format(rc1.getTime()));
                    Log.i("Tameside Notification", "Collection Date: " + sdf.format(item.Date));

                    // RTC_WAKEUP fires at the wall-clock time even while the device sleeps.
                    am.setExact(AlarmManager.RTC_WAKEUP, rc1.getTimeInMillis(), pi);

                    Log.i("Tameside Notification", "Test Date: " + dtf.format(rc3.getTime()));
                }
            }
        }
    }

    public void debug() {

        List<ManagerBinDataItem> items = new ArrayList<ManagerBinDataItem>(_items);

        for (int k= 0; k < items.size(); k++) {
            ManagerBinDataItem binItem = items.get(k);

            String binList = "";

            for(int p=0; p < binItem.BinsSorted().length;p++){
                binList = binList + binItem.Bins()[p] + ",";
            }
        }


        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
        }
    }

    /**
     * Returns true only when a new date is stored. Dates 30 or more days old and a fixed sentinel
     * date are ignored; for a date already held, a bin new to it (case ignored) is added. Example:
     * bin 2 for a date holding 1 and 3 leaves 1, 2, 3 and returns false.
     */
    public boolean itemAdd(Date itemDate, String itemBin){
        boolean addedItem = false;
        //only log dates where date is after 30 days ago

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -30);

        //check if item date is not a sentinel date
        Date sentinelDate = null;
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm");

        try {
            sentinelDate = sdf.parse("23-Jan-2015 09:00");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Date.equals, so only an exact match to the millisecond is rejected.
        boolean sentinelDateCheck = itemDate.equals(sentinelDate);

        if(sentinelDateCheck == true)
        {
            return false;
        }


        Integer compare = itemDate.compareTo(cal.getTime());

        if(compare > 0)
        {
            //check if we already have the date
            int cDate = itemDateLocation(itemDate);

            //existing date
            if(cDate > -1) {
                //check existing bin type
                int cBin = itemBinLocation(cDate, itemBin);

                //if new bin type
                if(cBin <= -1){
                    //retrieve existing item
                    ManagerBinDataItem existingItem = _items.get(cDate);

                    //add new bin
                    Integer existingBinsCount = existingItem.Bins().length;
                    String[] newBins = new String[existingBinsCount + 1];

                    for(int i=0; i<existingBinsCount;i++){
                        newBins[i] = existingItem.Bins()[i];
                    }

                    newBins[existingBinsCount] = itemBin;

                    //sort bins alphabetically
                    Arrays.sort(newBins);

                    //update date bins
                    existingItem.setBins(newBins);

                    //update bin data items
                    _items.remove(cDate);
                    // Removing by index and re-adding moves the item to the end; order returns
                    // with the next sort.
                    _items.add(existingItem);
                }
            }
            else{
                addedItem = true;
                //new date
                ManagerBinDataItem newItem = new ManagerBinDataItem();
                newItem.Date = itemDate;
                newItem.setBins(new String[]{itemBin});

                _items.add(newItem);
            }
        }

        return addedItem;
    }

    /**
     * Index of the bin code in the item at dateIndex, matched ignoring case, or -1.
     */
    public int itemBinLocation(Integer dateIndex, String bin){
        //retrieve existing item
        ManagerBinDataItem existingItem = _items.get(dateIndex);
        Integer existingBinsCount = existingItem.Bins().length;

        //find and return bin index
        for(int i=0; i<existingBinsCount;i++){
            if(existingItem.Bins()[i].equalsIgnoreCase(bin)){
                return i;
            }
        }

        return -1;
    }

    /**
     * Index of the first item whose Date equals itemDate to the millisecond, or -1.
     */
    public int itemDateLocation(Date itemDate){
        //find and return dateIndex
        Integer itemsCount = _items.size();

        for (int i = 0; i < itemsCount; i++) {
            try {
                if (_items.get(i).Date.equals(itemDate)) {
                    return i;
                }
            }catch(IndexOutOfBoundsException ex){
            }
        }

        return -1;
    }

    /**
     * Returns null for an index at or past the end instead of throwing.
     */
    public ManagerBinDataItem get(int binIndex){
        return binIndex >= _items.size() ? null : this._items.get(binIndex);
    }

    /**
     * Orders by collection date, earliest first; load and sort use it.
     */
    public class BinCollectionItemComparator implements Comparator<ManagerBinDataItem> {
        @Override
        public int compare(ManagerBinDataItem a, ManagerBinDataItem b) {

            return a.Date.compareTo(b.Date);
        }
    }

    /**
     * Reverse of the comparator above; only sortDesc uses it.
     */
    public class BinCollectionItemComparatorDesc implements Comparator<ManagerBinDataItem> {
        @Override
        public int compare(ManagerBinDataItem a, ManagerBinDataItem b) {

            return b.Date.compareTo(a.Date);
        }
    }
}
