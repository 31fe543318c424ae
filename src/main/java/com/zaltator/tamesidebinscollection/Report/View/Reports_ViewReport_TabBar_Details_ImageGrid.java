/*
 * A form cell that shows a row's list of ReportItemPhoto as a non-scrolling grid and opens a
 * full-screen viewer on tap. init reads the list from the row descriptor's value and hands it to
 * the grid adapter. On a tap it collects every photo url, so the viewer can page through all of
 * them starting at the tapped one.
 */
package com.zaltator.tamesidebinscollection.Report.View;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.zaltator.tamesidebinscollection.Misc.NonScrollableGridView;
import com.zaltator.tamesidebinscollection.R;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportItemPhoto;
import com.draribex.qmbform.descriptor.RowDescriptor;
import com.draribex.qmbform.descriptor.Value;
import com.draribex.qmbform.view.FormBaseCell;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.util.ArrayList;
import java.util.List;

public class Reports_ViewReport_TabBar_Details_ImageGrid extends FormBaseCell {
    Context mContext;
    NonScrollableGridView gv;
    Reports_ViewReport_TabBar_Details_ImageGrid_Adapter iga;

    public Reports_ViewReport_TabBar_Details_ImageGrid(Context context, RowDescriptor rowDescriptor) {
        super(context, rowDescriptor);
    }

    @Override
    protected void init() {
        super.init();
        mContext = getContext();
        gv = findViewById(R.id.imageGridView);
        // The row value must be an ArrayList of ReportItemPhoto, as the details tab supplies; any
        // other list type fails at the cast.
        Value imgForViewer = getRowDescriptor().getValue();
        iga = new Reports_ViewReport_TabBar_Details_ImageGrid_Adapter(
                mContext,
                (ArrayList<ReportItemPhoto>) imgForViewer.getValue()
        );
        gv.setAdapter(iga);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Log.i("tameside images", "Did tap on image " + String.valueOf(position));
                // The urls are rebuilt from the same list on every tap, so tapping the third image
                // starts the viewer at index 2.
                List<String> urls = new ArrayList<>();
                for (ReportItemPhoto rip : (ArrayList<ReportItemPhoto>) imgForViewer.getValue()) {
                    urls.add(rip.url);
                }
                new ImageViewer.Builder<>(mContext, urls)
                        .setStartPosition(position)
                        .show();
            }
        });
    }

    /**
     * Left empty because the grid is built once in init and never refreshed.
     */
    @Override
    protected void update() {

    }

    /**
     * The base cell inflates this layout, and it must contain imageGridView, which init looks up.
     */
    @Override
    protected int getResource() {
        return R.layout.reports_viewreport_tabbar_details_imagegrid;
    }
}
