/*
 * Shows the chosen category's preamble HTML under a toolbar titled with the category's display
 * text, with the next-step menu. When the shared category or its display text is missing, onCreate
 * closes the host instead of showing the step.
 */
package com.zaltator.tamesidebinscollection.Report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zaltator.tamesidebinscollection.R;

public class Report_NewReport_Preamble extends Report_NewReport {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuId = R.menu.menu_next;
        if (ManagerReport.getInstance().newReportCategory != null && ManagerReport.getInstance().newReportCategory.displayText != null) {
            title = ManagerReport.getInstance().newReportCategory.displayText;
        } else {
            // With nothing to title the step, the flow closes: a Dialog_Report_NewReport parent is
            // dismissed, and otherwise the activity handles a back press.
            Dialog_Report_NewReport df = (Dialog_Report_NewReport) getParentFragment();
            if (df != null) {
                df.dismiss();
            }
            else {
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reports_newreport_preamble, container, false);

        // The preamble is wrapped in a body with padding, a transparent background and 25px line
        // height. The charset is declared in the MIME type, and a null encoding means the string
        // is not treated as base64.
        WebView wv = view.findViewById(R.id.preambleText);
        // With no category onCreate has asked the host to close: there is no preamble to show.
        if (ManagerReport.getInstance().newReportCategory != null)
            wv.loadData("<html><body style='padding:10px;background-color:transparent;min-height:100%;line-height:25px;'>" + ManagerReport.getInstance().newReportCategory.preamble + "</body></html>", "text/html; charset=UTF-8", null);
        setupToolbar();

        return view;
    }
}
