/*
 * Flattens the followed reports and the user's own reports into one row list for the reports
 * ListView: a "Following" header and its items, then a "Reports" header and its items. A section
 * is added only when its list is non-empty. Headers are plain Strings and items are ReportItems.
 * getItemViewType maps them to types 0, 2 and 1, which the fragment's swipe menu uses. getView
 * inflates a new row for each call and loads the thumbnail asynchronously with Ion.
 */
package com.zaltator.tamesidebinscollection.Report;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zaltator.tamesidebinscollection.Misc.Generic_TextView;
import com.zaltator.tamesidebinscollection.Misc.Generic_TextView_Bold;
import com.zaltator.tamesidebinscollection.Misc.WordsCapitalizer;
import com.zaltator.tamesidebinscollection.R;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportItem;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

class Reports_TabBar_Reports_Adapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;

	public ArrayList<ReportItem> dataReports;
	public ArrayList<ReportItem> dataFollows;
	public ArrayList<Object> tableContents;
	private ViewGroup mContainer;

	public Reports_TabBar_Reports_Adapter(Context context, ArrayList<ReportItem> dataRep, ArrayList<ReportItem> dataFol) {
		// Cache the LayoutInflate to avoid asking for a new one each time.
		mInflater = LayoutInflater.from(context);
		mContext = context;

		reportsDataChanged(dataRep, dataFol);
	}

	/**
	 * A null argument keeps the list stored earlier, and the row list is rebuilt from scratch each
	 * time. For example, follows [F1] with empty reports gives ["Following", F1], which is 2 rows.
	 * With both lists empty, getCount is 0 and the list's empty view shows.
	 */
	public void reportsDataChanged(ArrayList<ReportItem> reports, ArrayList<ReportItem> follows) {
		if (reports != null) {
			dataReports = reports;
		}

		if (follows != null) {
			dataFollows = follows;
		}

		tableContents = new ArrayList<Object>();

		// Add following reports
		if (dataFollows != null && dataFollows.size() > 0) {
			tableContents.add("Following");
			tableContents.addAll(dataFollows);
		}

		// Add reports
		if (dataReports != null && dataReports.size() > 0) {
			tableContents.add("Reports");
			tableContents.addAll(dataReports);
		}

		notifyDataSetChanged();
	}

	/**
	 * This count must exceed every value that getItemViewType returns (0, 1 or 2).
	 */
	@Override
	public int getViewTypeCount() {
		// Section, reported report and following report
		return 3;
	}

	@Override
	public int getCount() {
		return tableContents.size();
	}

	@Override
	public Object getItem(int position) {
		return tableContents.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever the list is rebuilt.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		Object genericItem = getItem(position);

		if (genericItem instanceof String) {
			// This is a section
			return 0;
		} else {
			//the item may be following or reported
			ReportItem ri = (ReportItem) genericItem;
			// The row type depends on followedDateTime, while getView chooses the date text by
			// customerFollowReference.
			if (ri.followedDateTime != null) {
				// Following report
				return 2;
			}

			// Reported report
			return 1;
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is overwritten by a fresh inflation for every row, so recycled views never
		// keep an earlier row's state.
		View v = convertView;
		Object genericItem = getItem(position);


		// Display the section
		if (genericItem instanceof String) {
			v = mInflater.inflate(R.layout.list_divider, parent, false);

			Generic_TextView_Bold divider = (Generic_TextView_Bold)v.findViewById(R.id.list_divider_label);

			String sectionTitle = (String) genericItem;
			divider.setText(sectionTitle);
		}

		// Display the report item
		if (genericItem instanceof ReportItem) {
			v = mInflater.inflate(R.layout.reports_tabbar_reports_item, parent, false);

			Generic_TextView title = (Generic_TextView)v.findViewById(R.id.reportItemTitle);
			Generic_TextView rightTop = (Generic_TextView)v.findViewById(R.id.reportItemRightTop);
			Generic_TextView rightBottom = (Generic_TextView)v.findViewById(R.id.reportItemRightBottom);
			ImageView imageView = (ImageView)v.findViewById(R.id.reportItemImageView);

			ReportItem reportItem = (ReportItem) genericItem;

			// Capitalise categoryLabel
			String titleLabel = WordsCapitalizer.capitalizeEveryWord(reportItem.categoryLabel);

			// Choose the thumbnail to display
			String imageUrl = "";
			Boolean foundPhotoToLoad = false;

			if (reportItem.defaultImageUrl != null && reportItem.defaultImageUrl.url != null) {
				imageUrl = reportItem.defaultImageUrl.url;
			}

			// The first photo takes precedence over the default image URL; foundPhotoToLoad
			// records which one was chosen, and that decides the background once the bitmap
			// arrives.
			if (reportItem.photos != null && reportItem.photos.size() > 0) {
				imageUrl = reportItem.photos.get(0).url;
				foundPhotoToLoad = true;
			}

			// Download thumbnail
			imageView.setImageResource(R.mipmap.placeholder);
			imageView.setBackground(null);

			final Boolean foundPhotoToLoadFinal = foundPhotoToLoad;
			// The Authorization header is generated for the same URL, and the bitmap is resized to
			// a height of 640 px.
			Ion.with(mContext).load(imageUrl)
					.setHeader("Authorization", ManagerReport.getInstance().generateAuthorisationHeader(imageUrl))
					.withBitmap()
					.resizeHeight(640)
					.asBitmap()
					.setCallback(new FutureCallback<Bitmap>() {
						@Override
						public void onCompleted(Exception e, Bitmap result) {
							Log.i("MapCallout", "Ion onCompleted");
							// A failed load keeps the placeholder.
							if (result == null) {
								return;
							}

							// A default image gets the report_item_image background, while a real
							// photo gets none; both are centre-cropped.
							if (foundPhotoToLoadFinal == false) {
								// Add a background
								imageView.setBackground(mContext.getResources().getDrawable(R.drawable.report_item_image));
							} else {
								imageView.setBackground(null);
							}
							imageView.setImageBitmap(result);
							imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						}
					});

			title.setText(titleLabel);
			rightTop.setText(reportItem.recentActivityMessage);
			rightBottom.setText(reportItem.reportDateTime);

			// Check if this is a followed report item
			if (reportItem.customerFollowReference != null) {
				// This is a followed report - need to display differently to a reported item
				rightTop.setText(reportItem.recentActivityMessage);
				rightBottom.setText(reportItem.firstReported);
			}

		}

		return v;
	}

}
