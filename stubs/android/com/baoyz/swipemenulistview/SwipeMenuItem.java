// Replaces the SwipeMenuListView library's SwipeMenuItem (written from its callers).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: its background, width in pixels, and title with its size (sp) and colour.
 */
public class SwipeMenuItem {

    Drawable mBackground;
    int mWidth;
    String mTitle;
    int mTitleSize = 14;
    int mTitleColor = Color.BLACK;

    /**
     * Context ignored; the library stores it for resources.
     */
    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitleSize(int titleSize) {
        mTitleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        mTitleColor = titleColor;
    }
}
