/*
 * Puts a Reports_TabBar fragment into the holder layout and sets the title and an up arrow. Once
 * creation has finished, it opens the tab named by the intent's "index" extra, 0 by default. The
 * up arrow behaves like the back button.
 */
package com.zaltator.tamesidebinscollection.Report;

import android.os.Bundle;
import android.view.MenuItem;

import com.zaltator.tamesidebinscollection.Misc.BaseActivity;
import com.zaltator.tamesidebinscollection.R;

/**
 * Phone host of the Report It tabs (Reports_TabBar).
 */
public class Activity_Reports_TabBar extends BaseActivity {

    private Reports_TabBar reportsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reports_tabbar_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Report It");

        // Only a first start adds the fragment. After recreation the fragment manager restores it
        // itself and reportsView stays null, so onPostCreate does not reset the tab.
        if (savedInstanceState == null) {
            reportsView = new Reports_TabBar();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.reports_tabbar_activity_holder, reportsView)
                    .commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The tabs exist once the fragment's view is made; then the tab App.moveToAppArea asked for opens.
        if (reportsView != null) {
            reportsView.setIndex(getIntent().getIntExtra("index", 0));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
