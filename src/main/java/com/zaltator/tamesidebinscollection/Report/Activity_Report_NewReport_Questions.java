package com.zaltator.tamesidebinscollection.Report;

/**
 * Extra "form": the index of the form section this step asks.
 */
public class Activity_Report_NewReport_Questions extends Activity_Report_NewReport {

    @Override
    protected Report_NewReport createStep() {
        Report_NewReport_Questions step = new Report_NewReport_Questions();
        // Without the "form" extra, the first section (index 0) is asked.
        step.setSelectedForm(getIntent().getIntExtra("form", 0));
        return step;
    }
}
