/*
 * Fills a list with category display names and, on a tap, hands the tapped category to
 * ManagerReport.newReportMoveNext. The list comes from setCategories when a caller has set one
 * before the view is made, otherwise from ManagerReport's cached config. If that is empty too,
 * fetchCategories runs, and both its callbacks post back through the Handler, where the cache is
 * read again. A failure ends in an alert whose OK closes the tablet dialog or goes back on a
 * phone.
 */
package com.zaltator.tamesidebinscollection.Report;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.zaltator.tamesidebinscollection.R;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportCategory;

import java.util.ArrayList;

/**
 * Category step of a new report: lists the categories handed in, or the top-level categories of
 * ManagerReport (fetched first when none are cached). A tap moves the flow on with that category.
 */
public class Report_NewReport_Category extends Report_NewReport {

    /**
     * Null means the top level: onCreateView then falls back to the cache.
     */
    private ArrayList<ReportCategory> categories;
    public void setCategories(ArrayList<ReportCategory> categories) {this.categories = categories;}

    ListView list;
    /**
     * Created without a Looper, the Handler binds to the looper of the thread that builds the
     * fragment; the posts below rely on that being the main thread.
     */
    Handler mainThread = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = "Category";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reports_newreport_category, container, false);

        list = view.findViewById(android.R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes categories directly because showCategories builds the
                // adapter from that list in the same order.
                ManagerReport.getInstance().newReportMoveNext(Report_NewReport_Category.this, categories.get(position));
            }
        });

        // With menuId left at 0 this step shows no next item, so only a tap on a row moves the
        // flow on.
        setupToolbar();

        if (categories == null) {
            categories = cachedCategories();
        }
        if (categories == null) {
            // The fetch answers on the network thread, so the list is filled on the main thread.
            ManagerReport.getInstance().fetchCategories(new ManagerReport.ManagerReportCallback() {
                @Override
                public void onConfigSuccess() {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            // The step may have closed while the fetch was running.
                            if (getActivity() == null) {
                                return;
                            }
                            // onConfigSuccess carries no data, so the list is read from the cache
                            // again. A success that still leaves it null is shown as the same
                            // error as a failure.
                            categories = cachedCategories();
                            if (categories == null) {
                                showCategoriesError();
                            } else {
                                showCategories();
                            }
                        }
                    });
                }

                @Override
                public void onConfigFailed() {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            showCategoriesError();
                        }
                    });
                }
            });
        } else {
            showCategories();
        }

        return view;
    }

    /**
     * Null when ManagerReport holds no fetched config yet.
     */
    private ArrayList<ReportCategory> cachedCategories() {
        if (ManagerReport.getInstance().getCategories() != null) {
            return ManagerReport.getInstance().getCategories().categories;
        }
        return null;
    }

    /**
     * Builds names in the order of categories, so row n shows categories.get(n); an empty list
     * gives an empty view.
     */
    private void showCategories() {
        ArrayList<String> names = new ArrayList<>();
        for (ReportCategory category : categories) {
            names.add(category.displayText);
        }
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
    }

    /**
     * Without categories no report can be made, so OK closes the step's host.
     */
    private void showCategoriesError() {
        // A dialog cannot be shown once the step's activity is gone or closing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        new AlertDialog.Builder(getContext()).
                setTitle("Categories").
                setMessage("There was a problem downloading the categories to create a new report. Please check your internet connection and try again.").
                setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Inside the tablet dialog the parent is Dialog_Report_NewReport, whose
                        // dismissal reaches its listener's onNewReportDismiss. Without a parent,
                        // the phone activity goes back instead.
                        Dialog_Report_NewReport df = (Dialog_Report_NewReport) getParentFragment();
                        if (df != null) {
                            df.dismiss();
                        } else {
                            getActivity().onBackPressed();
                        }
                    }
                }).
                setIcon(R.mipmap.ic_launcher).show();
    }
}
