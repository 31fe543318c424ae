/*
 * Feeds the collection list from ManagerBin's shared binDataStore, creating a Bin_Collection_Item
 * row per entry and acting as each row's delegate so a tap opens that collection's details. A
 * leading offset hides entries at the top of the store, and notifyDataSetChanged recomputes it
 * before each redraw.
 */
package com.zaltator.tamesidebinscollection.Bin;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.zaltator.tamesidebinscollection.App;
import com.zaltator.tamesidebinscollection.R;

public class Bin_TabBar_Collections_Adapter extends BaseAdapter implements Bin_Collection_Item.Delegate_View_BinCollection {

    private LayoutInflater mInflater;
    private Context mContext;
    private ManagerBinData bds;

    private ViewGroup mContainer;
    private Double rowHeight;
    private int binOffset = 0;

    public Bin_TabBar_Collections_Adapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        bds = ManagerBin.getInstance().binDataStore;
        setOffset();
    }

    /**
     * Skips the first entry when binCollectionSameDate(0) is false, plus one more on tablets.
     * Example: ten entries, check false, on a tablet: offset 2, so getCount returns 8 and row 0
     * shows entry 2.
     */
    private void setOffset() {
        binOffset = 0;
        if(bds != null && bds.count() > 0) {
            if (!bds.binCollectionSameDate(0)) {
                binOffset = 1;
            }
        }
        if ((((App) this.mContext.getApplicationContext()).isTablet)) {
            binOffset += 1;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        setOffset();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(bds != null) {
            // Clamped at zero so an offset larger than the store never gives a negative count.
            return Math.max(bds.count() - binOffset, 0);
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return bds.get(position+binOffset);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        View viewMain = mInflater.inflate(R.layout.bins_tabbar_collections_item, parent, false);
        Bin_Collection_Item itemView = (Bin_Collection_Item) viewMain.findViewById(R.id.viewBinCollection_Item);
        ManagerBinDataItem item = bds.get(position+binOffset);
        itemView.setBinCollectionItem(item);
        itemView.setBinShortClickForView(true, this);

        Activity activity = (Activity) this.mContext;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int deviceHeight = metrics.heightPixels;
        // Rows take a third of the screen height, or half when it is under 450 pixels: 1920 gives
        // 640, 400 gives 200.
        int divisor = deviceHeight < 450 ? 2 : 3;
        int itemHeight = deviceHeight / divisor;

        // Set height of item
        viewMain.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));

        return viewMain;
    }

    @Override
    public void tappedBinCollection(View v) {
        // The click listener was set on the item view itself, so v is the Bin_Collection_Item.
        Bin_Collection_Item item = (Bin_Collection_Item) v;
        item.showCollectionDetails();
    }

    @Override
    public void tappedBinCollectionLong(View v) { }

    @Override
    public void tappedBinImageButton(View v) { }
}
