/*
 * Base class for the tab tests. start() commits an address, a forename and a surname of Lee to the
 * preferences before building Dashboard from a launcher intent, so the activity finds them when it
 * is set up. It keeps the controller and the activity in fields for subclasses. openTab clicks a
 * tab and waits until a fragment of the wanted class exists anywhere in the fragment tree, which
 * the recursive find searches. The dialog helpers act on whichever dialog Robolectric saw last,
 * and storeCollection seeds the bin store only after the start-up cache check has run.
 */
package com.zaltator.tamesidebinscollection.Bin;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.zaltator.tamesidebinscollection.AppTest;
import com.zaltator.tamesidebinscollection.Dashboard;
import com.zaltator.tamesidebinscollection.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowView.clickOn;

/** Starts Dashboard as the launcher does and opens a tab of the collections area. */
abstract class BinTabsTest extends AppTest {
    /**
     * Kept so a subclass can recreate the activity, as the tablet report test does to simulate a
     * rotation.
     */
    protected ActivityController<Dashboard> controller;
    protected Dashboard dashboard;

    /**
     * The commit must happen before buildActivity so Dashboard reads these values on creation. The
     * surname is always Lee, which the order test expects in its posted body.
     */
    protected Dashboard start(String uprn, String forename) {
        prefs.edit().putString("pref_address_uprn", uprn).putString("pref_report_forename", forename)
                .putString("pref_report_surname", "Lee").commit();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        controller = Robolectric.buildActivity(Dashboard.class, launch).setup().visible();
        return dashboard = controller.get();
    }

    /** Taps the tab (1 Missed, 2 Order) and returns its page once it shows. */
    protected View openTab(int index, Class<? extends Fragment> page) throws InterruptedException {
        clickOn(((TabLayout) dashboard.findViewById(R.id.tab_Bins)).getTabAt(index).view);
        // The page fragment may not exist straight after the click, so the code polls until find
        // sees it before asking for its view.
        idleUntil(() -> find(dashboard.getSupportFragmentManager(), page) != null);
        return find(dashboard.getSupportFragmentManager(), page).getView();
    }

    /**
     * Depth-first search: each fragment is matched against the type and, if it is not one, its
     * child manager is searched. The first match in list order wins, and null comes back when
     * nothing matches, including when the manager is empty.
     */
    static <T> T find(FragmentManager fm, Class<T> type) {
        for (Fragment fragment : fm.getFragments()) {
            T found = type.isInstance(fragment) ? type.cast(fragment) : find(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String latestDialogMessage() {
        // Reads the standard message view of the last dialog shown, so call it only after the
        // dialog under test has appeared.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling the main looper runs the button's handler and whatever it posts, such as a
        // follow-up dialog, before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Puts a collection (midnight, days from today) into the app's store once the start's cache check has emptied it. */
    protected void storeCollection(int days, String... bins) throws InterruptedException {
        // binCacheDate is written once the start-up cache check is done; waiting for it keeps that
        // check from wiping the items added below.
        idleUntil(() -> prefs.getString("binCacheDate", "").length() > 0);
        Calendar day = midnight(days);
        for (String bin : bins) {
            // Each bin becomes its own item on the same date. For example, storeCollection(-1,
            // "3", "1", "2") adds three items at yesterday's midnight.
            ManagerBin.getInstance().binDataStore.itemAdd(day.getTime(), bin);
        }
    }
}
