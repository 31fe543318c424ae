/*
 * Base for the app's activities. It plays a slide-in animation when it opens another activity and
 * a slide-back animation when it finishes. Subclasses can switch either animation off through the
 * two public flags. Screens smaller than extra large are held in portrait from onCreate.
 */
package com.zaltator.tamesidebinscollection.Misc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltator.tamesidebinscollection.R;

public class BaseActivity extends AppCompatActivity {

  public Context mContext;

  /**
   * Subclasses set these to false to keep the system's default transitions.
   */
  public Boolean shouldOverrideEndingAnimation = true;
  public Boolean shouldOverrideStartingAnimation = true;

  @Override
  public void startActivity(Intent intent) {
    super.startActivity(intent);
    // overridePendingTransition must follow the start call directly for the animation to apply to
    // that transition.
    overridePendingTransitionEnter();
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode) {
    super.startActivityForResult(intent, requestCode);
    overridePendingTransitionEnter();
  }

  @Override
  public void finish() {
    super.finish();
    overridePendingTransitionExit();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Applies the exit animation again when this pause is part of finishing.
    if (isFinishing()) {
      overridePendingTransitionExit();
    }
  }

  protected void overridePendingTransitionEnter() {
    if (shouldOverrideStartingAnimation) {
      overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }
  }

  protected void overridePendingTransitionExit() {
    if (shouldOverrideEndingAnimation) {
      overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Extra large screens keep free rotation; every smaller size is locked to portrait.
    if (!isXLargeScreen(getApplicationContext())) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    isXLargeScreen(getApplicationContext());
  }

  public static boolean isXLargeScreen(Context context) {
    // Masks out the size bits of screenLayout. The size constants rise from small to extra large,
    // so >= XLARGE holds only for extra large screens.
    return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
  }
}
