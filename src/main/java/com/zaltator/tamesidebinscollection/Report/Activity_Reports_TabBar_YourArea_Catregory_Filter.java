package com.zaltator.tamesidebinscollection.Report;

import android.os.Bundle;

import com.zaltator.tamesidebinscollection.Misc.BaseActivity;
import com.zaltator.tamesidebinscollection.R;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportCategory;

import java.util.ArrayList;

/**
 * Phone host of one level of the map category filter. Extras: "isFirst" for the top level,
 * "categories" and "title" for a sub-category level; the fragment handles the up arrow and sets
 * the result.
 */
public class Activity_Reports_TabBar_YourArea_Catregory_Filter extends BaseActivity {

    private Reports_TabBar_YourArea_Category_Filter filterView;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reports_tabbar_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extras are read only on first creation. After a restore the fragment comes back
        // through the fragment manager and these fields are not set again.
        if (savedInstanceState == null) {
            filterView = new Reports_TabBar_YourArea_Category_Filter();
            filterView.isFirst = getIntent().getBooleanExtra("isFirst", false);
            // Null when no "categories" extra was given.
            filterView.reportCategories = (ArrayList<ReportCategory>) getIntent().getSerializableExtra("categories");
            filterView.title = getIntent().getStringExtra("title");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.reports_tabbar_activity_holder, filterView)
                    .commit();
        }
    }
}
