package com.zaltator.tamesidebinscollection.Bin;

import android.os.Bundle;

import com.zaltator.tamesidebinscollection.Misc.BaseActivity;

/**
 * Phone host of Bin_Collection_Details for the item in the "binItem" extra.
 */
public class Activity_Bin_Collection_Details extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            Bin_Collection_Details details = new Bin_Collection_Details();
            details.setCollectionItem((ManagerBinDataItem) getIntent().getSerializableExtra("binItem"));
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, details)
                    .commit();
        }
    }
}
