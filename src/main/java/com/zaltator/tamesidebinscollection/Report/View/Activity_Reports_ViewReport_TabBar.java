/*
 * Hosts the report view screen. It reads the ReportItem passed in the launching Intent under
 * "reportItem" and adds a Reports_ViewReport_TabBar fragment holding that item to the layout's
 * holder.
 */
package com.zaltator.tamesidebinscollection.Report.View;

import android.os.Bundle;
import android.view.MenuItem;

import com.zaltator.tamesidebinscollection.Misc.BaseActivity;
import com.zaltator.tamesidebinscollection.R;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportItem;

public class Activity_Reports_ViewReport_TabBar extends BaseActivity {
    Reports_ViewReport_TabBar reportView;
    public ReportItem reportItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reports_viewreport_tabbar_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("View");

        // A missing extra gives null here, and that null is handed on to the fragment unchanged.
        reportItem = (ReportItem) getIntent().getSerializableExtra("reportItem");

        // On recreation the fragment manager restores the earlier fragment, so adding one only on
        // first creation keeps two copies from stacking.
        if (savedInstanceState == null) {
            reportView = new Reports_ViewReport_TabBar();
            reportView.setReportItem(reportItem);
            getSupportFragmentManager().beginTransaction().add(R.id.reports_tabbar_activity_holder, reportView).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The up arrow in the action bar acts like the back button and simply leaves this
            // screen.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
