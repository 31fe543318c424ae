package com.zaltator.tamesidebinscollection.Bin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zaltator.tamesidebinscollection.R;

/**
 * One collection's date and bins, shown full size.
 */
public class Bin_Collection_Details extends Fragment {

    /**
     * Kept in the arguments so a recreated fragment still has its item.
     */
    public void setCollectionItem(ManagerBinDataItem binCollectionItem) {
        Bundle args = new Bundle();
        args.putSerializable("binItem", binCollectionItem);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bins_collection_details, container, false);
        Bin_Collection_Item binView = (Bin_Collection_Item) view.findViewById(R.id.viewBinCollectionDetails);
        binView.setBinCollectionItem((ManagerBinDataItem) getArguments().getSerializable("binItem"));
        return view;
    }
}
