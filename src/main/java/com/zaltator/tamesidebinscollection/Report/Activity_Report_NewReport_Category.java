package com.zaltator.tamesidebinscollection.Report;

import com.zaltator.tamesidebinscollection.Report.Objects.ReportCategory;

import java.util.ArrayList;

/**
 * Extra "categories": the list to pick from; null makes the step use ManagerReport's categories.
 */
public class Activity_Report_NewReport_Category extends Activity_Report_NewReport {

    @Override
    @SuppressWarnings("unchecked")
    protected Report_NewReport createStep() {
        Report_NewReport_Category step = new Report_NewReport_Category();
        step.setCategories((ArrayList<ReportCategory>) getIntent().getSerializableExtra("categories"));
        return step;
    }
}
