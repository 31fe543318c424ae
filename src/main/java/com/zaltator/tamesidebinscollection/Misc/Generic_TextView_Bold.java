package com.zaltator.tamesidebinscollection.Misc;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class Generic_TextView_Bold extends TextView {

  public Generic_TextView_Bold(Context context, AttributeSet attrs) {
    super(context, attrs);
    setTypeface(getTypeface(), Typeface.BOLD);
  }
}
