// Replaces the SwipeMenuListView library's SwipeMenu (written from its callers).
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu items of one row, for the row's adapter view type. A menu without items is never shown.
 */
public class SwipeMenu {

    private final int mViewType;
    final List<SwipeMenuItem> mMenuItems = new ArrayList<>();

    SwipeMenu(int viewType) {
        mViewType = viewType;
    }

    public int getViewType() {
        return mViewType;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mMenuItems.add(item);
    }
}
