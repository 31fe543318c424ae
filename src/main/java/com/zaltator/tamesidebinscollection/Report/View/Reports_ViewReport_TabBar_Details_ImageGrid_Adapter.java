/*
 * Feeds a grid with report photos, one image cell per ReportItemPhoto. Each cell loads the photo's
 * URL through Ion, sending an Authorization header that ManagerReport builds for that URL. A
 * placeholder image is shown while the photo loads and again if loading fails.
 */
package com.zaltator.tamesidebinscollection.Report.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zaltator.tamesidebinscollection.R;
import com.zaltator.tamesidebinscollection.Report.ManagerReport;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportItemPhoto;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

public class Reports_ViewReport_TabBar_Details_ImageGrid_Adapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Held by reference, so the grid shows the list's current contents whenever it redraws.
     */
    private ArrayList<ReportItemPhoto> items;
    private Context mContext;
    private ViewGroup mContainer;

    public Reports_ViewReport_TabBar_Details_ImageGrid_Adapter(Context context, ArrayList<ReportItemPhoto> list) {
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        items = list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled view to reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.reports_viewreport_tabbar_details_imagegrid_item, parent, false);
        }

        ImageView imageView = (ImageView) convertView.findViewById(R.id.imgSelectionView);

        ReportItemPhoto photo = (ReportItemPhoto)getItem(position);
        // The header is generated again for each URL on every getView call, including when a
        // recycled cell is rebound.
        Ion.with(mContext).load(photo.url)
                .setHeader("Authorization", ManagerReport.getInstance().generateAuthorisationHeader(photo.url))
                .withBitmap().placeholder(R.mipmap.placeholder).error(R.mipmap.placeholder)
                .intoImageView(imageView);

        // Returns the ImageView found by id, not the inflated root. When it comes back as
        // convertView, findViewById matches the view itself because it carries that id.
        return imageView;
    }
}
