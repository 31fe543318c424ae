/*
 * Tests the bin store and its reload from preferences, bin ordering, CacheChecker with a live and
 * an unreachable address, a fetch after a failed one, and the name rule. Network cases wait on the
 * main looper and swap council.url for an unreachable local port, restoring it in finally.
 */
package com.zaltator.tamesidebinscollection.Bin;

import android.app.AlarmManager;
import android.content.Context;

import com.zaltator.tamesidebinscollection.AppTest;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the collections jobs rest on: the store, the cache check, bin order, required settings. */
public class BinRulesTest extends AppTest {

    /** 09:00 on the day so many days from today, as the council's dates are read. */
    private static Date day(int days) {
        // Starts from midnight, so only the hour needs setting: day(3) is three days ahead at
        // 09:00:00.000.
        Calendar day = midnight(days);
        day.set(Calendar.HOUR_OF_DAY, 9);
        return day.getTime();
    }

    private ManagerBinData loadedStore() {
        ManagerBinData store = new ManagerBinData(app);
        // Each call builds a new store from the same preferences, so two calls show whether what
        // was added is read back.
        store.init((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        return store;
    }

    private static List<String> contents(ManagerBinData store) {
        List<String> contents = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.UK);
        for (int i = 0; i < store.count(); i++) {
            contents.add(format.format(store.get(i).Date) + " " + Arrays.toString(store.get(i).Bins()));
        }
        return contents;
    }

    @Test
    public void storeKeepsOneEntryPerDateAndOnlyTheLatestPastDate() {
        ManagerBinData store = loadedStore();
        // Day 3 is new, so itemAdd answers true. More bins for the same date answer false and are
        // merged, the repeated "3" only once, while day -31 is refused outright.
        assertTrue(store.itemAdd(day(3), "4"));
        assertFalse(store.itemAdd(day(3), "3"));
        assertFalse(store.itemAdd(day(3), "3"));
        assertFalse(store.itemAdd(day(-31), "1"));
        // All five dates are accepted, yet -7 is the only past one left, giving -7, 3, 10 and 17
        // from index 0 up.
        for (int days : new int[]{-21, -14, -7, 10, 17}) {
            assertTrue(store.itemAdd(day(days), "2"));
        }
        store.sortDesc();

        assertEquals(4, store.count());
        assertEquals(day(-7), store.get(0).Date);
        assertEquals(day(3), store.get(1).Date);
        assertArrayEquals(new String[]{"3", "4"}, store.get(1).Bins());
        assertEquals(day(17), store.get(3).Date);
    }

    @Test
    public void storedCollectionsComeBackInDateOrderAndOldOnesArePurged() {
        ManagerBinData store = loadedStore();
        // Eleven weekly dates from -13 to 57, each with bin 1 and either bin 2 or 4. Java's -13 %
        // 2 is -1, so -13 takes 4 and -6 takes 2.
        for (int days = -13; days < 60; days += 7) {
            store.itemAdd(day(days), "1");
            store.itemAdd(day(days), days % 2 == 0 ? "2" : "4");
        }
        store.sortDesc();
        assertEquals(contents(store), contents(loadedStore()));

        // An entry 40 days old written straight to preferences is loaded as one more item, and
        // purge removes just that one.
        prefs.edit().putString("binDataItem" + new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.UK).format(day(-40)), "1:3").commit();
        ManagerBinData aged = loadedStore();
        assertEquals(store.count() + 1, aged.count());
        aged.purge();
        assertEquals(contents(store), contents(aged));
    }

    @Test
    public void binsAreOrderedByColourName() {
        // "9" is left out, and the rest follow neither numeric nor input order.
        assertArrayEquals(new String[]{"1", "5", "2", "3", "4", "6"},
                new ManagerBinDataItem(day(1), new String[]{"6", "4", "5", "3", "2", "1", "9"}).BinsSorted());
    }

    @Test
    public void cacheCheckerComparesTheCouncilStampWithoutCaseAndReportsFailures() throws Exception {
        List<String> outcomes = new ArrayList<>();
        CacheChecker_Delegate delegate = new CacheChecker_Delegate() {
            public void cacheCheckerIsUpToDate() { outcomes.add("up to date"); }
            public void cacheCheckerRequiresCleaning(String newDate) { outcomes.add(newDate); }
            public void cacheCheckerError() { outcomes.add("error"); }
            public void cacheCheckNoInternet() { outcomes.add("no internet"); }
        };
        // A stale stamp brings back the council's current stamp through
        // cacheCheckerRequiresCleaning, and that stamp is kept for the next check.
        new CacheChecker(delegate, "stamp of older data");
        idleUntil(() -> outcomes.size() == 1);
        String stamp = outcomes.get(0);

        // The lowercased stamp still counts as up to date, so the comparison ignores case.
        new CacheChecker(delegate, stamp.toLowerCase());
        idleUntil(() -> outcomes.size() == 2);
        assertEquals("up to date", outcomes.get(1));

        String councilUrl = System.getProperty("council.url");
        // Port 1 on the loopback address refuses the connection. Since the property is restored
        // before any reply, the address must be read during construction, and the refusal is
        // reported as error, not as no internet.
        System.setProperty("council.url", "http://127.0.0.1:1");
        try {
            new CacheChecker(delegate, stamp);
        } finally {
            System.setProperty("council.url", councilUrl);
        }
        idleUntil(() -> outcomes.size() == 3);
        assertEquals("error", outcomes.get(2));
    }

    @Test
    public void aFailedDownloadDoesNotBlockTheNext() throws Exception {
        ManagerBin bins = ManagerBin.getInstance();
        // No UPRN is stored yet, so the required settings are missing until one is written.
        assertFalse(bins.hasRequiredSettings());
        prefs.edit().putString("pref_address_uprn", "100011520101").commit();
        assertTrue(bins.hasRequiredSettings());

        String councilUrl = System.getProperty("council.url");
        // The first fetch fails against the unreachable port; the second, after restoring the URL
        // and calling init again, must still fill the store.
        System.setProperty("council.url", "http://127.0.0.1:1");
        try {
            bins.init(app);
            bins.forceFetchData();
            idleFor(1000);
        } finally {
            System.setProperty("council.url", councilUrl);
        }
        bins.init(app);
        bins.forceFetchData();
        idleUntil(() -> bins.binDataStore.count() > 0);
    }

    @Test
    public void bothNamesAreNeededAndSpacesAreNoName() {
        // A surname of spaces counts as missing, so having only the forename fails.
        prefs.edit().putString("pref_report_forename", "Ann").putString("pref_report_surname", "  ").commit();
        assertFalse(ManagerBin.getInstance().hasRequiredNameSettings());
    }
}
