/*
 * Shows the new report's photos as a grid. The photo list is read on every call from
 * ManagerReport's shared newReportCategory, and the adapter keeps no copy of it. While there are
 * fewer than imageLimit photos, one extra cell follows them and shows a camera icon on the primary
 * colour. Photo cells show the stored bitmap, resized through ManagerReport and center-cropped.
 * Because getCount and getView both re-read the list, changes to it appear the next time the grid
 * refreshes.
 */
package com.zaltator.tamesidebinscollection.Report;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zaltator.tamesidebinscollection.Misc.BitmapDataObject;
import com.zaltator.tamesidebinscollection.Misc.SquareImageView;
import com.zaltator.tamesidebinscollection.R;

class Report_NewReport_Image_Adapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ViewGroup mContainer;

	private Context mContext;
	public Report_NewReport_Image_Adapter(Context c) {
		this.mInflater = LayoutInflater.from(c);
		this.mContext = c;
	}

    /**
     * Cap on photos; once it is reached, the trailing camera cell is no longer added.
     */
    private Integer imageLimit = 6;

    /**
     * Returns the photo count plus one camera cell while under the cap: 0 photos gives 1 cell, 3
     * gives 4, 6 gives 6. A null category or a null list counts as zero photos.
     */
    public int getCount() {
		int photoCount = 0;
		if (ManagerReport.getInstance().newReportCategory != null && ManagerReport.getInstance().newReportCategory.photos != null) {
			photoCount = ManagerReport.getInstance().newReportCategory.photos.size();
		}
        return photoCount < imageLimit ? photoCount + 1 : photoCount;
	}

	/**
	 * Indexes the photo list with no range check, so only positions below the photo count hold a
	 * photo.
	 */
	public Object getItem(int position) {
		if (ManagerReport.getInstance().newReportCategory == null) {
			return null;
		}
		if (ManagerReport.getInstance().newReportCategory.photos != null) {
			return ManagerReport.getInstance().newReportCategory.photos.get(position);
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		int photoCount = 0;
		if (ManagerReport.getInstance().newReportCategory != null && ManagerReport.getInstance().newReportCategory.photos != null) {
			photoCount = ManagerReport.getInstance().newReportCategory.photos.size();
		}

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.reports_newreport_images_item, parent, false);
		}
		SquareImageView imageView = convertView.findViewById(R.id.imgSelectionView);

		Bitmap bitmap;

		// The camera cell is the one at index photoCount, and only while under the cap. With 2
		// photos, position 2 gets the icon; with 6 photos, positions 0 to 5 are all photos.
		if (position != photoCount || photoCount >= imageLimit) {
			Bitmap bitmapData = ((BitmapDataObject) getItem(position)).getBitmap();
			// The photo is passed to ManagerReport.resizeBitmap with 400 before display.
			bitmap = ManagerReport.getInstance().resizeBitmap(bitmapData, 400);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_camera);
			imageView.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
			imageView.setScaleType(ImageView.ScaleType.CENTER);
		}
		imageView.setImageBitmap(bitmap);
		return convertView;
	}
}
