package com.zaltator.tamesidebinscollection.Misc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class Custom_TextView extends TextView {

  public Custom_TextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
