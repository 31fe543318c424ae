/*
 * Drives the Report It screens under Robolectric against the council service that CouncilRunner
 * runs: the list of own and followed reports, a report's detail tabs, tablet swipe-to-delete and
 * unfollow, the list adapter's sections, state restore, overlapping fetches, a failing service and
 * a broken thumbnail. Each test first seeds data on the server through the inherited submit and
 * follow, then launches screens and polls with idleUntil until the asynchronous loads reach the
 * views. The helpers read back what the screens show. items lists section headers and references,
 * rows and texts flatten view text, thumbnail inspects a row's image, and swipeAndTap drives a
 * row's hidden menu with synthetic touches.
 */
package com.zaltator.tamesidebinscollection.Report;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.zaltator.tamesidebinscollection.Dashboard;
import com.zaltator.tamesidebinscollection.Misc.CustomTabLayout;
import com.zaltator.tamesidebinscollection.R;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportItem;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportItemAnswer;
import com.zaltator.tamesidebinscollection.Report.View.Activity_Reports_ViewReport_TabBar;
import com.zaltator.tamesidebinscollection.Report.View.Reports_ViewReport_TabBar;
import com.zaltator.tamesidebinscollection.Report.View.Reports_ViewReport_TabBar_Details_ActionHistory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import council.CouncilRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9 to 11: my reports, view a report, delete and unfollow. */
public class ReportsTest extends ReportAppTest {

    /**
     * Waits for the list to get an adapter before returning, so callers can index into the list
     * without racing the first fetch.
     */
    private Activity openReports() throws Exception {
        Activity reports = Robolectric.buildActivity(Activity_Reports_TabBar.class).setup().visible().get();
        ListView list = reports.findViewById(android.R.id.list);
        idleUntil(() -> list.getAdapter() != null);
        return reports;
    }

    /** The bitmap Ion put in a row's thumbnail, null while the placeholder shows. */
    private static Bitmap thumbnail(ListView list, int position) {
        // position is used directly as a child index, so this only reads rows laid out from the
        // top of the list.
        ImageView image = list.getChildAt(position).findViewById(R.id.reportItemImageView);
        // Robolectric's shadow records which resource a drawable was created from. A drawable
        // still made from the placeholder mipmap means no loaded image has replaced it yet.
        boolean placeholder = shadowOf(image.getDrawable()).getCreatedFromResId() == R.mipmap.placeholder;
        return placeholder ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /** The texts of all rows of a form, also those scrolled out of view. */
    private static String rows(ListView form) {
        StringBuilder rows = new StringBuilder();
        // The list's children only cover rows on screen. Asking the adapter for a fresh view of
        // every position builds the off-screen rows too.
        for (int i = 0; i < form.getAdapter().getCount(); i++) {
            rows.append(texts(form.getAdapter().getView(i, null, form)));
        }
        return rows.toString();
    }

    /**
     * Adapter entries that are not ReportItem are section headers and are appended by their own
     * text, so the result reads like "Following RI1004 Reports RI…". trim drops the final space.
     */
    private static String items(ListView list) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            items.append(item instanceof ReportItem ? ((ReportItem) item).customerReportReference : item).append(" ");
        }
        return items.toString().trim();
    }

    @Test
    public void myReportsListOwnAndFollowedWithThumbnailsAndPullToRefresh() throws Exception {
        // The own report gets one 40 x 30 photo, so its row has a real thumbnail whose size can be
        // checked.
        String own = submit("20", "{\"FieldId\":\"20-1\",\"AnswerText\":\"Tyres\"}", png(40, 30));
        follow(POTHOLE);
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().visible().get();
        shadowOf(dashboard).clickMenuItem(R.id.menu_item_report);
        Activity reports = Robolectric.buildActivity(Activity_Reports_TabBar.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().visible().get();
        ListView list = reports.findViewById(android.R.id.list);
        // Four rows are two section headers plus one followed and one own report. The thumbnails
        // at positions 1 and 3 must both have loaded before anything is asserted.
        idleUntil(() -> list.getChildCount() == 4 && thumbnail(list, 1) != null && thumbnail(list, 3) != null);

        assertEquals("Following RI1004 Reports " + own, items(list));
        assertTrue(texts(list.getChildAt(1)).startsWith("Pothole|Inspection booked|"));
        assertTrue(texts(list.getChildAt(3)).startsWith("Fly Tipping|Report received|"));
        // The own report shows its photo (40 x 30), the followed one its category's image (square).
        assertEquals(640 * 40 / 30, thumbnail(list, 3).getWidth(), 1);
        assertEquals(thumbnail(list, 1).getHeight(), thumbnail(list, 1).getWidth());

        // This report is added after the list has loaded, so it can only appear through the
        // refresh below.
        String second = submit("41", "");
        SwipeRefreshLayout pullToRefresh = reports.findViewById(R.id.pullToRefreshReports);
        pull(pullToRefresh);
        // Compares only once the refresh indicator has stopped, which marks that the new fetch has
        // been applied.
        idleUntil(() -> !pullToRefresh.isRefreshing());
        assertEquals("Following RI1004 Reports " + own + " " + second, items(list));
    }

    @Test
    public void viewReportShowsDetailsHistoryPhotosQuestionsAndLocation() throws Exception {
        // Two photos, one landscape and one portrait, which the image grid later counts as 2.
        String own = submit("20", "{\"FieldId\":\"20-1\",\"AnswerText\":\"Tyres\"}", png(40, 30), png(30, 40));
        // Changes the report on the server, so the details show a status and activity different
        // from a new report and the history gains a second entry.
        CouncilRunner.council.updateReport(own, "In progress", "Passed to the enforcement team");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Permission and an enabled GPS provider let the view register a location listener, which
        // the end of the test checks.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Activity reports = openReports();
        ListView list = reports.findViewById(android.R.id.list);
        // Nothing is followed here, so position 1 is the first row after the Reports header.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Robolectric records started activities but does not launch them, so the recorded intent
        // is fed into a new controller.
        ActivityController<Activity_Reports_ViewReport_TabBar> shown = Robolectric.buildActivity(Activity_Reports_ViewReport_TabBar.class,
                shadowOf(reports).getNextStartedActivity()).setup().visible();
        Activity view = shown.get();
        CustomTabLayout tabs = view.findViewById(R.id.tab_ReportsView);
        // Three tabs appear because this report has a location.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Location", tabs.getTabAt(2).getText());

        ListView details = view.findViewById(R.id.reportItemDetails);
        String rows = rows(details);
        // The .+ matches the reported time, which depends on when submit ran. The › marks the
        // status row as tappable.
        assertTrue(rows, rows.matches("Report Reference\\|" + own + "\\|Reported\\|.+\\|Category\\|Fly Tipping\\|"
                + "Recent Activity\\|Passed to the enforcement team\\|Status\\|In progress\\|›\\|Your Images\\|"));
        // Index 5 is the status row here. A followed report has an extra Followed row, which moves
        // the status row to 6 in the followed-report test.
        details.performItemClick(details.getAdapter().getView(5, null, details), 5, 5);
        Intent history = shadowOf(view).getNextStartedActivity();
        assertEquals(Reports_ViewReport_TabBar_Details_ActionHistory.class.getName(), history.getComponent().getClassName());
        Activity historyScreen = Robolectric.buildActivity(Reports_ViewReport_TabBar_Details_ActionHistory.class, history).setup().visible().get();
        assertTrue(texts(historyScreen.findViewById(R.id.actionHistory)).matches(".+\\|Report received\\|.+\\|Passed to the enforcement team\\|"));

        // The image grid lives in the row at index 7.
        AdapterView<?> grid = details.getAdapter().getView(7, null, details).findViewById(R.id.imageGridView);
        assertEquals(2, grid.getAdapter().getCount());
        // Taps the second photo with a null view. The viewer's pager must then open at that same
        // index, 1.
        grid.performItemClick(null, 1, 1);
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        assertEquals(1, ((ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0)).getCurrentItem());

        assertEquals("What has been dumped?|Tyres|", texts(view.findViewById(R.id.formAnswers)));
        tabs.getTabAt(2).select();
        // The Location tab builds its map view only once selected, so the test waits for that view
        // to exist.
        idleUntil(() -> view.findViewById(R.id.reportItemMap) != null);
        CameraPosition[] camera = new CameraPosition[1];
        ((MapView) view.findViewById(R.id.reportItemMap)).getMapAsync(map -> camera[0] = map.getCameraPosition());
        // zoom > 0 waits until the camera has moved to the report rather than reading the map's
        // starting position.
        idleUntil(() -> camera[0] != null && camera[0].zoom > 0);
        assertEquals(53.4839, camera[0].target.latitude, 1e-5);
        assertEquals(-2.0594, camera[0].target.longitude, 1e-5);

        // The device is followed only while the report shows.
        idleUntil(() -> locationListeners() > 0);
        // Pausing the screen must remove the location listener it registered.
        shown.pause();
        assertEquals(0, locationListeners());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletOpensTheReportInTheDashboardAndSwipesDeleteAndUnfollow() throws Exception {
        // No photo is sent here, so the own row shows its category's image.
        String own = submit("20", "{\"FieldId\":\"20-1\",\"AnswerText\":\"Tyres\"}");
        follow(POTHOLE);
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().visible().get();
        shadowOf(dashboard).clickMenuItem(R.id.menu_item_report);
        // With the xlarge-land qualifier, the dashboard hosts Report It as a fragment tagged
        // Reports_TabBar instead of starting an activity.
        View area = dashboard.getSupportFragmentManager().findFragmentByTag("Reports_TabBar").getView();
        idleUntil(() -> area.findViewById(android.R.id.list) != null && ((ListView) area.findViewById(android.R.id.list)).getChildCount() == 4);
        ListView list = area.findViewById(android.R.id.list);

        list.performItemClick(list.getChildAt(3), 3, 3);
        idleUntil(() -> dashboard.findViewById(R.id.reportItemDetails) != null);
        // The opened report is the third fragment in the dashboard's manager.
        Fragment shown = dashboard.getSupportFragmentManager().getFragments().get(2);
        assertTrue(shown instanceof Reports_ViewReport_TabBar);
        assertTrue(texts(dashboard.findViewById(R.id.reportItemDetails)).startsWith("Report Reference|" + own + "|"));
        // Pops the detail off the back stack so the list is in front again for the swipes.
        dashboard.getSupportFragmentManager().popBackStackImmediate();

        // Row 3 is the own report. Once it is deleted, the Reports header goes with it and two
        // rows remain, and the server confirms that no reports are left.
        swipeAndTap(list, 3, "Delete");
        idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("Following RI1004", items(list));
        assertEquals(0, council("PreviousReports", "{\"DeviceToken\":\"TOKEN\"}").getAsJsonArray("Reports").size());

        // Row 1 is the followed report. Unfollowing it empties the adapter entirely, and the
        // empty-list view must show.
        swipeAndTap(list, 1, "Unfollow");
        idleUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, council("PreviousReports", "{\"DeviceToken\":\"TOKEN\"}").getAsJsonArray("Followed").size());
        assertTrue(area.findViewById(R.id.noReportsToShow).isShown());
    }

    /**
     * Walks down the ContextWrapper chain from the dialog's context to the Activity beneath it.
     * The failure test uses this to tell which activity instance owns a dialog.
     */
    private static Context activityOf(Dialog dialog) {
        Context context = dialog.getContext();
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /** Swipes the row to the left and taps the menu button it shows, which must have the title. */
    private static void swipeAndTap(ListView list, int position, String title) {
        // Turns the adapter position into a child index by subtracting the first visible position.
        ViewGroup row = (ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition());
        // Touches at the row's vertical centre, 10 px in from the list's right edge.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 10;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 30 px, 10 ms apart, carry the finger 300 px left. The UP at x - 300 after
        // 200 ms ends the swipe there.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x - i * 30, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, x - 300, y, 0));
        // The row's first child is the sliding front layer, and a negative translation shows it
        // moved left. The second child holds the menu buttons.
        assertTrue(row.getChildAt(0).getTranslationX() < 0);
        View button = ((ViewGroup) row.getChildAt(1)).getChildAt(0);
        assertEquals(title + "|", texts(button));
        button.performClick();
    }

    @Test
    public void adapterSectionsAndViewTypes() {
        ReportItem own = new ReportItem();
        own.customerReportReference = "RI1";
        ReportItem followed = new ReportItem();
        followed.customerReportReference = "RI2";
        followed.followedDateTime = "01/01/2026 10:00";
        // An empty followed list yields no Following header, so the contents are just the Reports
        // header and the own report.
        Reports_TabBar_Reports_Adapter adapter = new Reports_TabBar_Reports_Adapter(app, new ArrayList<>(Arrays.asList(own)), new ArrayList<ReportItem>());
        assertEquals(Arrays.asList("Reports", own), adapter.tableContents);
        // A null own list keeps the previous own reports, as the next line shows. Followed reports
        // are placed first under their own header.
        adapter.reportsDataChanged(null, new ArrayList<>(Arrays.asList(followed)));
        assertEquals(Arrays.asList("Following", followed, "Reports", own), adapter.tableContents);
        // View types are 0 for headers, 2 for a followed row and 1 for an own row.
        assertEquals(Arrays.asList(0, 2, 0, 1), Arrays.asList(adapter.getItemViewType(0), adapter.getItemViewType(1),
                adapter.getItemViewType(2), adapter.getItemViewType(3)));
        // An empty own list removes the Reports section, while null for followed keeps the
        // followed section.
        adapter.reportsDataChanged(new ArrayList<ReportItem>(), null);
        assertEquals(Arrays.asList("Following", followed), adapter.tableContents);
    }

    @Test
    public void followedReportDetailsQuestionsAndFormRows() throws Exception {
        // A followed report built by hand with no location, passed in through the intent's
        // reportItem extra.
        ReportItem followed = new ReportItem();
        followed.customerFollowReference = "FR7";
        followed.followedDateTime = "02/01/2026 09:00";
        followed.firstReported = "01/01/2026 08:00";
        followed.categoryLabel = "Litter";
        followed.recentActivityMessage = "Report received";
        followed.currentStatus = "Received";
        ReportItemAnswer answer = new ReportItemAnswer();
        answer.fieldLabel = "How much litter is there?";
        answer.rawAnswerText = "M";
        // With an empty decoded answer, the raw answer text "M" is what the form shows, as checked
        // below.
        answer.decodedAnswerText = "";
        followed.answers = new ArrayList<>(Arrays.asList(answer));
        Intent intent = new Intent(app, Activity_Reports_ViewReport_TabBar.class).putExtra("reportItem", followed);
        ActivityController<Activity_Reports_ViewReport_TabBar> shown = Robolectric.buildActivity(Activity_Reports_ViewReport_TabBar.class, intent).setup().visible();
        Activity view = shown.get();

        // No location: no Location tab.
        assertEquals(2, ((CustomTabLayout) view.findViewById(R.id.tab_ReportsView)).getTabCount());
        ListView details = view.findViewById(R.id.reportItemDetails);
        assertEquals("Reference|FR7|Followed|02/01/2026 09:00|Reported|01/01/2026 08:00|Category|Litter|"
                + "Recent Activity|Report received|Status|Received|", rows(details));
        // Without history the status row is a plain row that takes no tap.
        assertFalse(details.getAdapter().isEnabled(6));
        assertEquals("How much litter is there?|M|", texts(view.findViewById(R.id.formAnswers)));

        // The app's process is killed in the background: the report comes back from the saved state.
        Bundle saved = new Bundle();
        // Runs pause, stop and saveInstanceState in the order the framework uses before the
        // process is killed.
        shown.pause().stop().saveInstanceState(saved);
        Activity restored = Robolectric.buildActivity(Activity_Reports_ViewReport_TabBar.class, intent).setup(saved).visible().get();
        // The restored screen must render exactly the same detail rows as the original.
        assertEquals(rows(details), rows(restored.findViewById(R.id.reportItemDetails)));
    }

    @Test
    public void overlappingFetchesLeaveNoProgressShowing() throws Exception {
        FragmentActivity reports = (FragmentActivity) openReports();
        // Finds the reports list fragment among the activity's fragments to reach its
        // pullToRefresh.
        Reports_TabBar_Reports list = (Reports_TabBar_Reports) reports.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof Reports_TabBar_Reports).findFirst().get();
        // Two pulls while the council is slow to answer: each shows the progress after 2 s.
        synchronized (CouncilRunner.council) {
            // Both pulls start while the council object's lock is held, so neither fetch can
            // finish and the two overlap.
            pull(list.pullToRefresh);
            pull(list.pullToRefresh);
            // Three seconds of main-looper time passes the 2 s delay, so a progress dialog is up
            // before the lock is released.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        }
        // After the lock is released and both fetches end, no ProgressDialog may still be showing.
        idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
    }

    @Test
    public void aServiceFailureShowsTheErrorDialog() throws Exception {
        // Points the app's requests at a loopback port meant to refuse them, so every fetch fails.
        System.setProperty("council.url", "http://127.0.0.1:1");
        try {
            ActivityController<Activity_Reports_TabBar> shown = Robolectric.buildActivity(Activity_Reports_TabBar.class).setup().visible();
            // texts joins the dialog's title, message and button with "|", so this is the full
            // expected error dialog.
            String error = "Reports|There was a problem downloading your reports. Please check your internet connection and try again.|OK|";
            idleUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> texts(dialog.getWindow().getDecorView()).equals(error)));
            // Turned: the categories' error shows on the screen as it is now.
            shown.recreate();
            idleUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> texts(dialog.getWindow().getDecorView()).startsWith("Categories|")
                    && activityOf(dialog) == shown.get()));
        } finally {
            // Restores the URL in finally, so later tests reach the council even if an assertion
            // above fails.
            System.setProperty("council.url", CouncilRunner.council.url());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aThumbnailThatFailsToLoadKeepsThePlaceholder() throws Exception {
        // The only photo sent is data the thumbnail load fails on.
        submit("41", "", "bm90IGFuIGltYWdl");
        ListView list = openReports().findViewById(android.R.id.list);
        idleUntil(() -> list.getChildCount() == 2);
        // Waits two more seconds after the rows appear, so any load attempt has had time to finish
        // before the placeholder is checked.
        idleFor(2000);
        assertNull(thumbnail(list, 1));
    }
}
