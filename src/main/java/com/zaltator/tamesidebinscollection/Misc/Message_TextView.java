package com.zaltator.tamesidebinscollection.Misc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class Message_TextView extends TextView {

  public Message_TextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
