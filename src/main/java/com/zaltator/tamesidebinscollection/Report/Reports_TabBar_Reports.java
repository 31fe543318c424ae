/*
 * Shows the user's own and followed reports in a swipeable list, fetched through ManagerReport on
 * the first resume, on pull-to-refresh, on a refresh broadcast and after a delete. Every
 * successful fetch builds a new adapter in refreshListView, which then calls
 * checkForSystemReference to open the report whose reference the App holds. Opening a report adds
 * a detail fragment on tablets or starts an activity on phones. The swipe menu offers Unfollow or
 * Delete, chosen by the adapter's view type for the row.
 */
package com.zaltator.tamesidebinscollection.Report;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zaltator.tamesidebinscollection.App;
import com.zaltator.tamesidebinscollection.Misc.Custom_TextView;
import com.zaltator.tamesidebinscollection.R;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportFollowJobResponse;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportItem;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportItemResponse;
import com.zaltator.tamesidebinscollection.Report.View.Activity_Reports_ViewReport_TabBar;
import com.zaltator.tamesidebinscollection.Report.View.Reports_ViewReport_TabBar;

import java.util.ArrayList;

public class Reports_TabBar_Reports extends Fragment {

	SwipeRefreshLayout pullToRefresh;
	SwipeMenuListView lv;
	Reports_TabBar_Reports_Adapter rma;
	ProgressDialog loadingReports;
	Context mContext;
	/**
	 * Set true in onActivityCreated and cleared after the first fetch in onResume, so later
	 * resumes do not refetch; on tablets it stays true until the Reports_TabBar fragment is
	 * visible.
	 */
	Boolean isInitialLoad;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//register to the report BroadcastReceiver that signals when the reports need refreshing
		getContext().registerReceiver(this.reportReceiver, new IntentFilter(ManagerReport.BROADCAST_REPORT_RECEIVER));
	}

	/**
	 * Mirrors the registration in onCreate; the receiver field is built by a field initialiser, so
	 * it already exists when onCreate registers it.
	 */
	@Override
	public void onDestroy() {
		// Unregister since the fragment is going to be destroyed
		getContext().unregisterReceiver(reportReceiver);
		super.onDestroy();
	}

	/**
	 * Built without a Looper argument, so it posts to the Looper of the thread that constructs the
	 * fragment; fetch results and broadcasts reach the views through it.
	 */
	Handler mainThread = new Handler();

	BroadcastReceiver reportReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String messageNotifier = intent.getStringExtra("message");
			// Only the refresh message triggers a reload; any other message sent with the same
			// action is ignored.
			if (!messageNotifier.equals(ManagerReport.BROADCAST_REPORT_RECEIVER_REFRESH)) {
				//not the correct type of notification - do nothing
				return;
			}

			mainThread.post(new Runnable() {
				public void run() {
					refreshReports();
				}
			});

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The host activity kept here is later cast to Activity and AppCompatActivity, and is used
		// to build dialogs, adapters and intents.
		mContext = getActivity();


		return inflater.inflate(R.layout.reports_tabbar_reports, container, false);
	}

	/**
	 * Opens the report whose customerReportReference equals App.systemReference. With no
	 * reference, or with no list loaded yet, it returns and keeps the reference for the next
	 * refreshListView. After a scan of a non-empty list the reference is cleared whether or not a
	 * match was found. For example, with rows ["Following", A, "Reports", B] and B matching,
	 * viewReport(3) runs.
	 */
	protected void checkForSystemReference() {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			App app = (App) activity.getApplication();
			if (app == null || app.systemReference == null || app.systemReference.length() <= 0) {
				return;
			}

			if (rma != null && rma.tableContents != null && rma.tableContents.size() > 0) {
				//find the report


				int size = rma.tableContents.size();
				// i counts adapter positions, section headers included, so it can be passed
				// straight to viewReport.
				for (int i = 0; i < size; i++) {
					Object item = rma.tableContents.get(i);

					if (item instanceof ReportItem) {
						ReportItem reportItem = (ReportItem) item;

						if (reportItem.customerReportReference != null && app.systemReference != null && reportItem.customerReportReference.equals(app.systemReference) == true) {
							app.systemReference = null;

							viewReport(i);
							break;
						}
					}
				}

				app.systemReference = null;
			}

		}
	}

	/**
	 * position is an adapter position; a section header row is a String and opening it does
	 * nothing.
	 */
	protected void viewReport(int position) {
		Object item = rma.getItem(position);
		if (item instanceof ReportItem) {
			ReportItem reportItem = (ReportItem) item;

			if (((App) getActivity().getApplication()).isTablet) {
				Reports_ViewReport_TabBar reportView = new Reports_ViewReport_TabBar();
				reportView.setReportItem(reportItem);
				// On tablets the detail is added to dashboard_detail_container with a back-stack
				// entry, so Back removes it again.
				getActivity().getSupportFragmentManager().beginTransaction()
						.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_left, R.anim.slide_to_right)
						.add(R.id.dashboard_detail_container, reportView)
						.addToBackStack(null).commit();
			} else {
				// Start the view report activity
				Intent viewReport = new Intent(mContext, Activity_Reports_ViewReport_TabBar.class);
				viewReport.putExtra("reportItem", reportItem);
				// The activity is started only when the package manager resolves the intent.
				if (viewReport.resolveActivity(mContext.getPackageManager()) != null) {
					mContext.startActivity(viewReport);
				}
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Views are looked up here instead of in onCreateView, after the layout has been inflated,
		// so getView() is not null.
		lv = (SwipeMenuListView)getView().findViewById(android.R.id.list);
		Custom_TextView emptyView = (Custom_TextView)getView().findViewById(R.id.noReportsToShow);
		lv.setEmptyView(emptyView);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				viewReport(position);
			}
		});

		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// View type 0 is a section header and gets no menu item. Type 2 (followed) gets
				// "Unfollow" and type 1 (own report) gets "Delete", matching the adapter's
				// getItemViewType.
				if(menu.getViewType() > 0) {
					// create "unfollow" or "delete" item
					SwipeMenuItem deleteItem = new SwipeMenuItem(
							mContext);
					// set item background
					deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
							0x3F, 0x25)));
					// set item width
					deleteItem.setWidth(dp2px(90));

					if (menu.getViewType() == 2) {
						// set item title
						deleteItem.setTitle("Unfollow");

					} else if (menu.getViewType() == 1) {

						// set item title
						deleteItem.setTitle("Delete");
					}

					// set item title fontsize
					deleteItem.setTitleSize(18);
					// set item title font color
					deleteItem.setTitleColor(Color.WHITE);

					// add to menu
					menu.addMenuItem(deleteItem);
				}
			}
		};
		lv.setMenuCreator(creator);
		lv.setSwipeDirection(1);
		lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Each menu holds at most one item, so index 0 is the only case handled.
				switch (index) {
					case 0:
						if (menu.getViewType() == 2) {
							//unfollow report

							//get the report item
							ReportItem reportItem = (ReportItem) lv.getAdapter().getItem(position);

							// Unfollow passes the follow reference with false. On success the list
							// is rebuilt from the current own reports and the followed list
							// returned in the response, without a new fetch. Failures leave the
							// list as it is.
							ManagerReport.getInstance().updateFollowing(reportItem.customerFollowReference, false, new ManagerReport.ManagerUpdatingFollowingCallback() {
								@Override
								public void onFollowSuccess(ReportFollowJobResponse reportFollowJobResponse) {

								}

								@Override
								public void onFailed() {
								}

								@Override
								public void onUnfollowSuccess(ReportItemResponse reportItemResponse) {

									refreshListView(rma.dataReports, reportItemResponse.followed);
								}
							});

						} else if (menu.getViewType() == 1) {
							//get the report item
							ReportItem reportItem = (ReportItem) lv.getAdapter().getItem(position);

							//delete the report
							ManagerReport.getInstance().deleteReport(reportItem.customerReportReference, new ManagerReport.ManagerDeleteReportCallback() {
								@Override
								public void onDeleteSuccess(ReportItemResponse reportItemResponse) {
									refreshReports();
								}

								@Override
								public void onDeleteFailed() {
								}
							});
						}
						break;
				}
				// false : close the menu; true : not close the menu
				return false;
			}
		});

		pullToRefresh = (SwipeRefreshLayout)getView().findViewById(R.id.pullToRefreshReports);
		pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Mark list as refreshing
				pullToRefresh.setRefreshing(true);

				refreshReports();
			}
		});

		isInitialLoad = true;

	}

	@Override
	public void onResume() {
		super.onResume();

		// On tablets the first fetch waits until the Reports_TabBar fragment, found by its tag, is
		// visible; until then isInitialLoad stays true and a later resume retries.
		if (((App) getActivity().getApplication()).isTablet) {
			Reports_TabBar rtb = (Reports_TabBar) ((AppCompatActivity) mContext).getSupportFragmentManager().findFragmentByTag("Reports_TabBar");
			if (isInitialLoad && rtb != null && rtb.isVisible()) {
				// This is the first time the fragment is loading
				refreshReports();
				isInitialLoad = false;
			}
		} else {
			if (isInitialLoad) {
				// This is the first time the fragment is loading
				refreshReports();
				isInitialLoad = false;
			}
		}

		// Runs on every resume so that a systemReference set while the user was away is matched
		// against the list already loaded.
		checkForSystemReference();
	}

	/**
	 * Converts density-independent pixels to pixels with the screen density; for example, 90 dp at
	 * density 2.0 gives 180 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * The progress dialog is posted with a delay, so it shows only when the fetch takes longer
	 * than that. Both fetch callbacks remove the pending runnable and dismiss any open dialog.
	 */
	protected void refreshReports() {
		final Handler showProgressHandler = new Handler();
		final Runnable delayedProgress = new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null && !getActivity().isFinishing()) {
					// An earlier fetch's dialog may still show: only the newest one is kept.
					if (loadingReports != null) {
						loadingReports.dismiss();
					}
					//show the progress
					loadingReports = new ProgressDialog(mContext);
					loadingReports.setCancelable(false);
					loadingReports.setMessage("Downloading reports...");
					loadingReports.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					loadingReports.show();
				}
			}
		};
		// 2000 ms: a fetch that finishes within two seconds never shows the dialog.
		showProgressHandler.postDelayed(delayedProgress, 2000L);

		//fetch the reports
		ManagerReport.getInstance().fetchReports(new ManagerReport.ManagerFetchReportsCallback() {
			@Override
			public void onSuccess(final ArrayList<ReportItem> reports, final ArrayList<ReportItem> follows) {
				// The results are handled through mainThread so that the adapter and views are
				// updated on that Handler's thread.
				mainThread.post(new Runnable() {

					public void run() {
						//make sure progress dialog is dismissed
						showProgressHandler.removeCallbacks(delayedProgress);
						if (loadingReports != null) {
							loadingReports.dismiss();
						}

						//check to see if we're a pull to refresh and turn off the spinner if so
						if (pullToRefresh.isRefreshing()) {
							pullToRefresh.setRefreshing(false);
						}

						refreshListView(reports, follows);

					}
				});
			}

			@Override
			public void onFailed(String msg) {
				mainThread.post(new Runnable() {

					public void run() {
						//make sure progress dialog is dismissed
						showProgressHandler.removeCallbacks(delayedProgress);
						if (loadingReports != null) {
							loadingReports.dismiss();
						}

						//check to see if we're a pull to refresh and turn off the spinner if so
						if (pullToRefresh.isRefreshing()) {
							pullToRefresh.setRefreshing(false);
						}

						// The alert is built only while the host activity is not finishing; the
						// cast relies on mContext being the activity stored in onCreateView.
						if (((Activity) mContext).isFinishing() == false) {
							AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
							alertDialog.setTitle("Reports");
							alertDialog.setMessage("There was a problem downloading your reports. Please check your internet connection and try again.");

							DialogInterface.OnClickListener onClickListener =
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									};

							alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", onClickListener);
							alertDialog.setIcon(R.mipmap.ic_launcher);
							alertDialog.show();
						}
					}
				});
			}
		});
	}

	protected void refreshListView(ArrayList<ReportItem> reports, ArrayList<ReportItem> follows) {
		// A new adapter is built for each result, so a null list has no earlier data to fall back
		// on and its section is left out.
		rma = new Reports_TabBar_Reports_Adapter(mContext, reports, follows);
		lv.setAdapter(rma);

		checkForSystemReference();
	}
}
