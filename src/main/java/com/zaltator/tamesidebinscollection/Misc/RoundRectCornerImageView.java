package com.zaltator.tamesidebinscollection.Misc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose drawing is clipped to a rectangle with rounded corners.
 */
public class RoundRectCornerImageView extends ImageView {

  private float radius = 18.0f;
  private Path path = new Path();
  private RectF rect = new RectF();

  public RoundRectCornerImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    rect.set(0, 0, getWidth(), getHeight());
    path.reset();
    path.addRoundRect(rect, radius, radius, Path.Direction.CW);
    canvas.clipPath(path);
    super.onDraw(canvas);
  }
}
