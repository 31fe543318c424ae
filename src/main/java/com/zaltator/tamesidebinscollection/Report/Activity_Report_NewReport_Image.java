package com.zaltator.tamesidebinscollection.Report;

public class Activity_Report_NewReport_Image extends Activity_Report_NewReport {

    @Override
    protected Report_NewReport createStep() {
        return new Report_NewReport_Image();
    }
}
