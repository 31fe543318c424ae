/*
 * Hosts the reports screen: a tab bar over a ViewPager, plus a button that starts a new report.
 * The tabs are a reports tab, an empty spacer tab and an in-your-area tab. Each start fetches the
 * report categories on a background thread when ManagerReport has none cached, with a spinner and
 * an error alert posted back through a Handler. The button first checks the name settings. On
 * tablets it then opens the new-report dialog, downloading categories first if needed; on phones
 * it launches the category activity with whatever categories are cached.
 */
package com.zaltator.tamesidebinscollection.Report;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zaltator.tamesidebinscollection.App;
import com.zaltator.tamesidebinscollection.Bin.ManagerBin;
import com.zaltator.tamesidebinscollection.Misc.CustomTabLayout;
import com.zaltator.tamesidebinscollection.R;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportCategory;

import java.util.ArrayList;

public class Reports_TabBar extends Fragment {

    /**
     * Context used for the dialogs; onAttach resets it so it follows the current activity.
     */
    Context mContext;

    CustomTabLayout tabLayout;
    ViewPager viewPager;

    public void setTitle() {
        // The action bar title is set only while this fragment is showing and only on tablets;
        // phones leave the title alone.
        if (!isHidden() && ((App)getContext().getApplicationContext()).isTablet) {
            ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Report It");
        }
    }

    /**
     * -1 means no tab selection is pending.
     */
    private Integer selectIndex = -1;
    public void setIndex(Integer index) {
        // Before onCreateView has built the tabs there is nothing to select, so the index is kept
        // in selectIndex instead. Once the tabs exist, the tab is selected at once and any pending
        // index is cleared.
        if (tabLayout != null) {
            tabLayout.getTabAt(index).select();
            selectIndex = -1;
        } else {
            this.selectIndex = index;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // Retained across configuration changes, so the fields keep the values set when it was
        // first created; onAttach points mContext at each new activity.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reports_tabbar, container, false);
        // Setup Tabs
        setupTabs(view);
        // Setup FAB
        FloatingActionButton fab = (FloatingActionButton)view.findViewById(R.id.floatingActionButton);
        // The button goes through startNewReportWithCategories, so the name check runs on every
        // tap.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startNewReportWithCategories();
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results, including the category activity's, are only passed on to the default handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setupTabs(View view) {
        ArrayList<CustomTabLayout.TabItem> tabs = new ArrayList<CustomTabLayout.TabItem>();
        // Tab order fixes the indices. Index 0 is Reports, which setIndex(0) returns to after a
        // category error; 1 is the blank tab with no icon or title; 2 is In Your Area.
        tabs.add(new CustomTabLayout.TabItem(R.drawable.tab_icon_report, new Reports_TabBar_Reports(), "Reports", true));
        tabs.add(new CustomTabLayout.TabItem(null, new Reports_TabBar_Blank(), "", false));
        tabs.add(new CustomTabLayout.TabItem(R.drawable.tab_icon_location, new Reports_TabBar_YourArea(), "In Your Area", true));
        tabLayout = (CustomTabLayout) view.findViewById(R.id.tab_Reports);
        viewPager = (ViewPager) view.findViewById(R.id.view_Reports);
        // On tablets the pages are managed by this fragment's child manager; on phones, by the
        // activity's own manager.
        FragmentManager fragmentManager = ((App)getActivity().getApplication()).isTablet ? getChildFragmentManager() : getActivity().getSupportFragmentManager();
        tabLayout.setupPagerTabsWithItems(viewPager, fragmentManager, tabs);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle();
    }

    @Override
    public void onStart() {
        super.onStart();
        // downloadCategories runs off the main thread here, with fetchCategories called from it
        // directly, so all UI work inside it is posted to mainThread. No callback is passed, so
        // this only fills the cache.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                downloadCategories(null);
            }
        });
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; the dialogs it runs need
     * that to be the main thread.
     */
    Handler mainThread = new Handler();
    ProgressDialog loadingCategories;
    interface AfterCategoryCallback {
        public void gotCategories();
    }
    protected void downloadCategories(final AfterCategoryCallback cb) {

        // Fire off config fetch
        if (ManagerReport.getInstance().getCategories() == null) {

            // Posted rather than shown directly because this may run on a background thread. The
            // dismiss calls below are posted to the same queue after it, so loadingCategories is
            // assigned before either of them runs.
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    loadingCategories = new ProgressDialog(mContext);
                    loadingCategories.setCancelable(true);
                    loadingCategories.setMessage("Fetching categories...");
                    loadingCategories.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    loadingCategories.show();
                }
            });

            ManagerReport.getInstance().fetchCategories(new ManagerReport.ManagerReportCallback() {
                @Override
                public void onConfigSuccess() {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingCategories.dismiss();
                            // A success callback can still leave no categories; the user then gets
                            // the same alert, and OK returns to the Reports tab.
                            if (ManagerReport.getInstance().getCategories() == null) {
                                new AlertDialog.Builder(mContext).
                                        setTitle("Categories").
                                        setMessage("There was a problem downloading the categories to create a new report. Please check your internet connection and try again.").
                                        setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                setIndex(0);
                                            }
                                        }).
                                        setIcon(R.mipmap.ic_launcher).show();
                            } else {
                                // The callback runs only when categories now exist.
                                if (cb != null) {
                                    cb.gotCategories();
                                }
                            }
                        }
                    });
                }
                @Override
                public void onConfigFailed() {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingCategories.dismiss();

                            // The alert is skipped when the fragment has lost its activity or that
                            // activity is finishing, so no dialog is built for an activity that is
                            // going away.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                new AlertDialog.Builder(mContext).
                                        setTitle("Categories").
                                        setMessage("There was a problem downloading the categories to create a new report. Please check your internet connection and try again.").
                                        setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // Tablets return to the Reports tab; phones leave
                                                // the screen through back navigation.
                                                if (((App) getActivity().getApplication()).isTablet == true) {
                                                    setIndex(0);
                                                } else {
                                                    getActivity().onBackPressed();
                                                }
                                            }
                                        }).
                                        setIcon(R.mipmap.ic_launcher).show();
                            }

                        }
                    });
                }
            });
        
        }

    }

    protected void startNewReportWithCategories() {

        // Check all personal details are entered before allowing a report
        if (!ManagerBin.getInstance().hasRequiredNameSettings(mContext)) {
            // Without the required name settings, the user is told to fill them in and no report
            // starts; OK only closes the alert.
            new AlertDialog.Builder(getContext()).
                    setTitle("Missed").
                    setMessage("We require your Forename and Surname in order to submit reports. Please enter these details in the settings.").
                    setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) { /* Dont care */ }
                    }).
                    setIcon(R.mipmap.ic_launcher).show();
            return;
        }

        // Stays null when no categories are cached or the cached object has no list.
        ArrayList<ReportCategory> categories = null;
        if (ManagerReport.getInstance().getCategories() != null &&
            ManagerReport.getInstance().getCategories().categories != null) {
            categories = ManagerReport.getInstance().getCategories().categories;
        }

        if (((App)getActivity().getApplication()).isTablet) {

            if (categories == null) {
                // The retry comes through the callback after a fresh fetch. If that fetch yields
                // an object with a null list, the second call finds categories still null.
                // downloadCategories then sees a cached object and returns without calling back,
                // so the recursion stops there.
                downloadCategories(new AfterCategoryCallback() {
                    @Override
                    public void gotCategories() {
                        startNewReportWithCategories();
                    }
                });
            } else {
                Dialog_Report_NewReport dialog = new Dialog_Report_NewReport();
                dialog.show(getActivity().getSupportFragmentManager(), "NewReport");
                // The listener is set just after show, and both of its handlers are empty.
                // executePendingTransactions then runs the pending show transaction at once
                // instead of later.
                dialog.setListener(new Dialog_Report_NewReport.DialogListener() {
                    @Override
                    public void onNewReportDismiss() {

                    }

                    @Override
                    public void onNewReportReload() {

                    }
                });
                getActivity().getSupportFragmentManager().executePendingTransactions();
            }

        } else {
            Intent intent = new Intent(getActivity(), Activity_Report_NewReport_Category.class);
            // The list goes through the Serializable overload of putExtra and may be null, since
            // no download is attempted on this path. The activity's result comes back with
            // ACTIVITY_CODE_CATEGORY.
            intent.putExtra("categories", categories);
            startActivityForResult(intent, ManagerReport.ACTIVITY_CODE_CATEGORY);
        }
    }

}
