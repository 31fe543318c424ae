/*
 * Robolectric tests of the Dashboard activity. One starts it as the launcher entry with an address
 * stored, then waits until the collections list has more than two entries and the default shared
 * preferences hold a key starting with binDataItem. The other runs in an xlarge landscape
 * configuration. It switches between the collections and reports fragments from the menu and
 * checks that messages open as a dialog fragment instead of a new activity.
 */
package com.zaltator.tamesidebinscollection;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardTest extends AppTest {

    @Test
    public void startFromLauncherShowsTheCollections() throws Exception {
        prefs.edit().putString("pref_address_uprn", "100011520101").commit();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() drives create, start, postCreate and resume, and visible() attaches the window,
        // so the views and adapter below exist as they would on screen.
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, launch).setup().visible().get();

        assertNotNull(dashboard.getSupportFragmentManager().findFragmentByTag("Bin_TabBar"));
        ListView list = dashboard.findViewById(android.R.id.list);
        // The count must exceed two, so a list that shows only one or two rows keeps the test
        // waiting.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        // The list can show the entries before the store has saved them.
        idleUntil(() -> app.getSharedPreferences(app.getPackageName() + "_preferences", 0).getAll().keySet()
                .stream().anyMatch(key -> key.startsWith("binDataItem")));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletSwitchesAreasInTheDashboardAndShowsMessagesAsADialog() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().visible().get();
        FragmentManager fm = dashboard.getSupportFragmentManager();
        assertEquals("Collections", dashboard.getSupportActionBar().getTitle().toString());

        // Both tab fragments stay findable by tag after each switch; the menu only hides one and
        // shows the other, which is why isHidden is asserted on each.
        shadowOf(dashboard).clickMenuItem(R.id.menu_item_report);
        assertTrue(fm.findFragmentByTag("Bin_TabBar").isHidden());
        assertFalse(fm.findFragmentByTag("Reports_TabBar").isHidden());
        assertEquals(R.id.dashboard_detail_container, fm.findFragmentByTag("Reports_TabBar").getId());

        shadowOf(dashboard).clickMenuItem(R.id.menu_item_collections);
        assertFalse(fm.findFragmentByTag("Bin_TabBar").isHidden());
        assertTrue(fm.findFragmentByTag("Reports_TabBar").isHidden());

        shadowOf(dashboard).clickMenuItem(R.id.menu_item_messages);
        // The click may leave the dialog's fragment transaction pending; flushing it lets the
        // Messages fragment be found by tag on the next line.
        fm.executePendingTransactions();
        assertTrue(((DialogFragment) fm.findFragmentByTag("Messages")).getShowsDialog());
        // No started activity means the tablet shows messages in place, whereas on a phone the
        // same menu item starts Activity_Messages.
        assertEquals(null, shadowOf(dashboard).getNextStartedActivity());
    }
}
