package com.zaltator.tamesidebinscollection.Report;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zaltator.tamesidebinscollection.Misc.BitmapDataObject;
import com.zaltator.tamesidebinscollection.R;

import java.util.ArrayList;

/**
 * Photo step of a new report: a grid of the photos taken so far and a camera tile that takes
 * another one into newReportCategory.photos.
 */
public class Report_NewReport_Image extends Report_NewReport {

    /**
     * Request code of the camera; the host activity only reacts to the flow's own codes (1 to 6).
     */
    private static final int REQUEST_IMAGE_CAPTURE = 100;

    GridView imageGrid;
    Report_NewReport_Image_Adapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuId = R.menu.menu_next;
        title = "Photos";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reports_newreport_images, container, false);

        adapter = new Report_NewReport_Image_Adapter(getContext());
        imageGrid = view.findViewById(R.id.imageGrid);
        imageGrid.setAdapter(adapter);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the camera tile, which follows the photos while below the adapter's limit,
                // takes a photo.
                if (position == photoCount() && adapter.getCount() > photoCount()) {
                    // The result comes back to this fragment's onActivityResult with
                    // REQUEST_IMAGE_CAPTURE.
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_IMAGE_CAPTURE);
                }
            }
        });

        setupToolbar();

        return view;
    }

    private int photoCount() {
        // photos stays null until the first photo is added.
        if (ManagerReport.getInstance().newReportCategory.photos == null) {
            return 0;
        }
        return ManagerReport.getInstance().newReportCategory.photos.size();
    }

    /**
     * The camera hands back a thumbnail Bitmap in the "data" extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK && data != null) {
            Bitmap photo = data.getParcelableExtra("data");
            if (photo != null) {
                // The list is made on the first photo.
                if (ManagerReport.getInstance().newReportCategory.photos == null) {
                    ManagerReport.getInstance().newReportCategory.photos = new ArrayList<>();
                }
                ManagerReport.getInstance().newReportCategory.photos.add(new BitmapDataObject(photo));
                // Redraws the grid so the new photo shows and the camera tile moves one place on.
                adapter.notifyDataSetChanged();
            }
        }
    }
}
