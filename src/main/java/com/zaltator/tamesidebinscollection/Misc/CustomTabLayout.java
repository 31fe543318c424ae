/*
 * Builds a TabLayout and its ViewPager from one list of TabItem, so tab i, with its title and
 * icon, always matches page i. Setup locks the pager against swiping and fills an internal
 * FragmentPagerAdapter in list order. TabLayout then creates the tabs from that adapter, and each
 * tab is restyled: title, optional icon, first tab selected, padding, and a touch blocker on tabs
 * marked not clickable. Pages therefore change only through tab taps or code.
 */
package com.zaltator.tamesidebinscollection.Misc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class CustomTabLayout extends TabLayout {

  /**
   * Kept so setupTabLayout can read titles, icons and clickability by index.
   */
  public List<TabItem> items;

  public CustomTabLayout(Context context) {
    super(context);
  }

  public CustomTabLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setupPagerTabsWithItems(ViewPager pagerToLink, FragmentManager fm, List<TabItem> items) {

    // The pager passed in must be a LockableViewPager or the cast below throws; with swiping
    // locked, pages change only through the tabs.
    this.items = items;

    ((LockableViewPager)pagerToLink).setSwipeLocked(true);
    ViewPagerAdapter mViewPagerAdapter = new ViewPagerAdapter(fm);

    for(TabItem item : this.items) {
      mViewPagerAdapter.insertNewFragment(item.fragment);
    }

    pagerToLink.setAdapter(mViewPagerAdapter);

    // setupWithViewPager builds the tabs from the adapter, so the restyling that follows must come
    // after it.
    this.setupWithViewPager(pagerToLink);

    this.setupTabLayout();
  }

  private void setupTabLayout() {

    // Relies on TabLayout's first child being the strip that holds one view per tab, in tab order.
    LinearLayout tabStrip = ((LinearLayout) this.getChildAt(0));

    for (int i = 0; i < items.size(); i++) {
      if (items.get(i).icon != null) {
        this.getTabAt(i).setIcon(items.get(i).icon);
      }
      this.getTabAt(i).setText(items.get(i).title);

      // Set the first tab for selection on load
      if (i == 0) {
        this.getTabAt(i).select();
      }

      ViewGroup tab = (ViewGroup) tabStrip.getChildAt(i);

      if (tab != null) {

        // clickable must be non-null, since it is unboxed here.
        if (!items.get(i).clickable) {
          // Make the tab unable to click
          tab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
              return true;
            }
          });
        }

        // Adjust padding of tab icon and text
        ImageView imgTabIcon = (ImageView) tab.getChildAt(0);
        // Assumes the tab view's first child is the icon and its second the text. The padding
        // values are pixels, and the text is pulled up by 5.
        TextView txtTab = (TextView) tab.getChildAt(1);
        imgTabIcon.setScaleType(ImageView.ScaleType.CENTER);
        tab.setPadding(0, 0, 0, 0);
        imgTabIcon.setPadding(0, 10, 0, 0);
        txtTab.setPadding(0, -5, 0, 10);
      }
    }
  }

  public static class TabItem {
    public Integer icon;
    public Fragment fragment;
    public String title;

    public Boolean clickable;

    public TabItem(Integer icon, Fragment fragment, String title, Boolean clickable) {
      this.icon = icon;
      this.fragment = fragment;
      this.title = title;

      this.clickable = clickable;
    }
  }

  // Create the Fragment Pager Adapter
  class ViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * Holds the fragment instances exactly as given, with positions following insertion order.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager manager) {
      super(manager);
    }

    @Override
    public Fragment getItem(int position) {
      return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
      return mFragmentList.size();
    }

    public void insertNewFragment(Fragment fragment) {
      mFragmentList.add(fragment);
    }
  }
}
