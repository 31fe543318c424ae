package com.zaltator.tamesidebinscollection;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class DashboardTest extends AppTest {

    @Test
    public void startFromLauncherShowsTheCollections() throws Exception {
        prefs.edit().putString("pref_address_uprn", "100011520101").commit();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, launch).setup().visible().get();

        assertNotNull(dashboard.getSupportFragmentManager().findFragmentByTag("Bin_TabBar"));
        ListView list = dashboard.findViewById(android.R.id.list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        assertTrue(app.getSharedPreferences(app.getPackageName() + "_preferences", 0).getAll().keySet()
                .stream().anyMatch(key -> key.startsWith("binDataItem")));
    }
}
