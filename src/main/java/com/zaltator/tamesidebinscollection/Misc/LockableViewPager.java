package com.zaltator.tamesidebinscollection.Misc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be turned off, leaving page changes to code (the tabs).
 */
public class LockableViewPager extends ViewPager {

  private boolean swipeLocked = false;

  public LockableViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setSwipeLocked(boolean swipeLocked) {
    this.swipeLocked = swipeLocked;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return !swipeLocked && super.onTouchEvent(event);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    return !swipeLocked && super.onInterceptTouchEvent(event);
  }
}
