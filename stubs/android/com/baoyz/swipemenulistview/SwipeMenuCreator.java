// Replaces the SwipeMenuListView library's SwipeMenuCreator (written from its callers).
package com.baoyz.swipemenulistview;

/**
 * Fills the swipe menu of a row; called once per row view with the row's adapter view type.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
