/*
 * Feeds one filter level's categories to the list, with an extra All row at position 0, so there
 * is always one more row than there are categories. Each row shows a swatch in the category's pin
 * colour and is highlighted when ManagerReport reports the category as part of the previous
 * selection. Views are inflated afresh for every row, ignoring convertView.
 */
package com.zaltator.tamesidebinscollection.Report;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltator.tamesidebinscollection.R;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportCategory;

import java.util.ArrayList;

public class Reports_TabBar_YourArea_Category_Filter_Adapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<ReportCategory> rc = new ArrayList<>();

    public boolean isFirst;

    private Context mContext;
    private ViewGroup mContainer;

    public Reports_TabBar_YourArea_Category_Filter_Adapter(Context context) {
        isFirst = false;
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public void setCategories(ArrayList<ReportCategory> rc){
        this.rc = rc;
    }

    @Override
    public int getCount() {
        // An empty category list still gives one row, the All row.
        return rc.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        Log.i("tameside", "looking for "+ position+" in total " +getCount());
        // Positions run one ahead of the list, so row 1 maps to index 0; the fragment and getView
        // call this only for positions above 0.
        return rc.get(position-1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = mInflater.inflate(R.layout.filter_item, parent, false);
        TextView tv = (TextView)item.findViewById(R.id.filter_item_description);
        TextView cv = (TextView)item.findViewById(R.id.colorView);

        // This background lasts only on row 0, since every other row sets its own below; row 0
        // gets the selected colour unless both ManagerReport checks pass.
        if(ManagerReport.getInstance().filterSelectedCategory() != null && ManagerReport.getInstance().filterCategoryIsInPreviousSelectionOfChildren(rc)){

        } else {

            item.setBackgroundColor(mContext.getResources().getColor(R.color.selectedFilter));
        }

        if(position == 0) {
            // "All" row

            if(isFirst){
                tv.setText("All Categories");
            } else
            {
                tv.setText("All Sub-Categories");

            }

            // mutate confines the colour change to this swatch's drawable instead of a state
            // shared with other views using the same background.
            GradientDrawable d = (GradientDrawable) cv.getBackground().mutate();
            d.setColor(Color.parseColor("#FFFFFF"));
        } else {
            ReportCategory cat = (ReportCategory)getItem(position);
            Log.i("tameside","get pos " + position);
            tv.setText(cat.displayText);

            GradientDrawable d = (GradientDrawable) cv.getBackground().mutate();
            // An empty pin colour shows black; otherwise the string must parse as a colour, such
            // as one in #RRGGBB form.
            if(cat.pinColor.length() == 0){
                d.setColor(Color.parseColor("#000000"));
            } else {
                d.setColor(Color.parseColor(cat.pinColor));
            }

            if (ManagerReport.getInstance().filterCategoryIsInPreviousSelection(cat.categoryId)) {
                item.setBackgroundColor(mContext.getResources().getColor(R.color.selectedFilter));
            } else {
                item.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
        }

        return item;
    }

}
