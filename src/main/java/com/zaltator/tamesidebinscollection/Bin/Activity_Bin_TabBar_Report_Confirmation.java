package com.zaltator.tamesidebinscollection.Bin;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zaltator.tamesidebinscollection.Misc.BaseActivity;

/**
 * Phone host of Bin_TabBar_Report_Confirmation; the fragment reads the "Bins" extra from this
 * activity's intent.
 */
public class Activity_Bin_TabBar_Report_Confirmation extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment's button dismisses it, which on a phone removes it; the screen closes with
        // it rather than staying empty. The fragment is retained, so it is only destroyed then or
        // when this activity finishes.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                if (!isFinishing()) finish();
            }
        }, false);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new Bin_TabBar_Report_Confirmation())
                    .commit();
        }
    }
}
