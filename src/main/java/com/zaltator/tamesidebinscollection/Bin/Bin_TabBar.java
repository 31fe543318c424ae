/*
 * Hosts the bin section's three tabs, Collections, Missed and Order, each a new fragment handed
 * with its icon and label to CustomTabLayout, which wires them to the ViewPager. A tab index
 * requested before the view exists is kept in selectIndex and applied once setupTabs has built the
 * tabs. On tablets the action bar title is set again whenever the fragment resumes or is shown.
 */
package com.zaltator.tamesidebinscollection.Bin;

import android.os.Bundle;
import android.util.Log;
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

import java.util.ArrayList;

public class Bin_TabBar extends Fragment {

    /**
     * -1 means no selection is pending.
     */
    private Integer selectIndex = -1;
    private CustomTabLayout tabLayout;

    public void setTitle() {
        if (!isHidden() && (((App) getContext().getApplicationContext()).isTablet)) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Collections");
        }
    }

    /**
     * Selects the tab at once when the tabs exist; otherwise stores the index for setupTabs to
     * apply.
     */
    public void setIndex(Integer index) {
        if(this.tabLayout != null) {
            tabLayout.getTabAt(index).select();
            this.selectIndex = -1;
        } else {
            this.selectIndex = index;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so a pending selectIndex survives too,
        // while the view and tabs are still rebuilt in onCreateView.
        this.setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.bins_tabbar, container, false);
        setupTabs(layout);
        return layout;
    }

    public void setupTabs(View layout) {
        ArrayList<CustomTabLayout.TabItem> tabItems = new ArrayList<CustomTabLayout.TabItem>();
        tabItems.add(new CustomTabLayout.TabItem(R.drawable.tab_icon_calendar, new Bin_TabBar_Collections(), "Collections", true));
        tabItems.add(new CustomTabLayout.TabItem(R.drawable.tab_icon_trash, new Bin_TabBar_Report(), "Missed", true));
        tabItems.add(new CustomTabLayout.TabItem(R.drawable.tab_icon_order, new Bin_TabBar_Order(), "Order", true));
        tabLayout = (CustomTabLayout) layout.findViewById(R.id.tab_Bins);
        ViewPager viewPager = (ViewPager) layout.findViewById(R.id.view_Bins);
        // Tablets page with this fragment's child fragment manager, phones with the activity's
        // manager.
        FragmentManager fm = ((App) getActivity().getApplication()).isTablet ? this.getChildFragmentManager() : this.getActivity().getSupportFragmentManager();
        tabLayout.setupPagerTabsWithItems(viewPager, fm, tabItems);
        // tabLayout is assigned by now, so setIndex selects the tab and clears the pending value.
        if (selectIndex > -1) {
            setIndex(selectIndex);
        }
        Log.i("fragment", "Bin TabBar Tabs Created");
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
    public void onStart() { super.onStart(); }

    @Override
    public void onPause() { super.onPause(); }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
