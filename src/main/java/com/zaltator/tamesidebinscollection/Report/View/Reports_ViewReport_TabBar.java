/*
 * Builds the tabbed view of one report. The ReportItem comes from setReportItem or, after process
 * death, from the saved state, and it is passed in one Bundle to the Details, Questions and
 * Location fragments. Tabs are added only for the parts the report actually has. setReportItem
 * must be called before the view is created, because setupTabs reads the item during inflation.
 * CustomTabLayout then binds the tabs to the ViewPager through a fragment manager chosen by the
 * App's isTablet flag.
 */
package com.zaltator.tamesidebinscollection.Report.View;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.zaltator.tamesidebinscollection.App;
import com.zaltator.tamesidebinscollection.Misc.CustomTabLayout;
import com.zaltator.tamesidebinscollection.R;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportItem;

import java.util.ArrayList;

public class Reports_ViewReport_TabBar extends Fragment {
    public ReportItem reportItem;
    Context mContext;

    public void setReportItem(ReportItem reportItem) {
        this.reportItem = reportItem;
    }

    /**
     * Acts only while the fragment is shown and the App reports a tablet; getContext() is null
     * once detached, so call this only while attached.
     */
    public void setTitle() {
        if ((!this.isHidden()) && (((App) this.getContext().getApplicationContext()).isTablet)) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("View");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // The fragment is retained across configuration changes, so reportItem survives them; after
        // the process was killed it comes back from the saved state.
        if (reportItem == null && savedInstanceState != null) {
            reportItem = (ReportItem) savedInstanceState.getSerializable("reportItem");
        }
        setRetainInstance(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the item so onCreate can read it back; putSerializable requires ReportItem to be
        // Serializable.
        outState.putSerializable("reportItem", reportItem);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.reports_viewreport_tabbar, container, false);
        setupTabs(v);
        return v;
    }

    public void setupTabs(View v) {
        Reports_ViewReport_TabBar_Details fragment_report = new Reports_ViewReport_TabBar_Details();
        Reports_ViewReport_TabBar_Questions fragment_questions = new Reports_ViewReport_TabBar_Questions();
        Reports_ViewReport_TabBar_Location fragment_location = new Reports_ViewReport_TabBar_Location();

        // All three fragments share this one Bundle and read the same item under "reportItem", and
        // each fragment is created even when its tab is left out.
        Bundle args = new Bundle();
        args.putSerializable("reportItem", reportItem);

        fragment_report.setArguments(args);
        fragment_questions.setArguments(args);
        fragment_location.setArguments(args);
        ArrayList<CustomTabLayout.TabItem> tabItems = new ArrayList<>();
        tabItems.add(new CustomTabLayout.TabItem(R.drawable.tab_icon_report, fragment_report, "Details", true));
        // Questions appears only when there is at least one answer. For example, a report with two
        // answers and only a reportLocation gets Details, Questions and Location, while one with
        // no answers and no locations gets Details alone.
        if ((this.reportItem != null) && (this.reportItem.answers != null) && (this.reportItem.answers.size() > 0)) {
            tabItems.add(new CustomTabLayout.TabItem(R.drawable.tab_icon_question, fragment_questions, "Questions", true));
        }
        // The Location tab appears when the report has either a job location or a report location.
        if ((this.reportItem.jobLocation != null) || (this.reportItem.reportLocation != null)) {
            tabItems.add(new CustomTabLayout.TabItem(R.drawable.tab_icon_location, fragment_location, "Location", true));
        }
        CustomTabLayout tabLayout = v.findViewById(R.id.tab_ReportsView);
        ViewPager viewPager = v.findViewById(R.id.view_ReportsView);
        // On tablets the pager's fragments become children of this fragment, and otherwise they
        // belong to the activity's fragment manager.
        FragmentManager fragmentManager = ((App) getActivity().getApplication()).isTablet ? getChildFragmentManager() : getActivity().getSupportFragmentManager();
        tabLayout.setupPagerTabsWithItems(viewPager,
                fragmentManager,
                tabItems);
    }
}
