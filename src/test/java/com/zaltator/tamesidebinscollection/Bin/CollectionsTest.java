/*
 * Drives the dashboard's collection list against the council server. Each test starts Dashboard
 * for a property and uses idleUntil to wait for rows whose titles match dates computed with
 * java.time. It then checks the bin pictures, pull to refresh, failed and address-less downloads,
 * and the details screen on phone and tablet layouts. The helpers day, title and pictures turn
 * rows into comparable strings and lists of picture tags. Tests that swap the council.url property
 * restore it in a finally block, so later tests still reach the shared server.
 */
package com.zaltator.tamesidebinscollection.Bin;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaltator.tamesidebinscollection.AppTest;
import com.zaltator.tamesidebinscollection.Dashboard;
import com.zaltator.tamesidebinscollection.Misc.BinAlarm;
import com.zaltator.tamesidebinscollection.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import council.CouncilRunner;
import council.CouncilServer;

import static java.time.DayOfWeek.FRIDAY;
import static java.time.DayOfWeek.THURSDAY;
import static java.time.DayOfWeek.TUESDAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 and 4: the coming collections of 100011520101 (the stand-in's Tuesday round), refresh, details. */
public class CollectionsTest extends AppTest {

    /** The collection day weeksAhead after the next one (today included), as the rows show it. */
    static String day(DayOfWeek weekday, int weeksAhead) {
        // nextOrSame keeps today when it is already that weekday. For example, on a Tuesday,
        // day(TUESDAY, 0) is today and day(TUESDAY, 1) is a week later. The UK locale gives
        // English month names in the rows' format.
        return LocalDate.now().with(TemporalAdjusters.nextOrSame(weekday)).plusWeeks(weeksAhead)
                .format(DateTimeFormatter.ofPattern("dd MMMM yyyy", Locale.UK));
    }

    static String title(View row) {
        // A missing row gives an empty title, so idleUntil can poll before the list has drawn that
        // child without throwing.
        return row == null ? "" : ((TextView) row.findViewById(R.id.binTitle)).getText().toString();
    }

    /** The bin pictures a row (or details view) shows, in order. */
    static List<Integer> pictures(View row) {
        List<Integer> pictures = new ArrayList<>();
        for (int id : new int[]{R.id.binView1, R.id.binView2, R.id.binView3, R.id.binView4}) {
            View bin = row.findViewById(id);
            // Only visible pictures count, and each picture's tag is compared with an R.mipmap id,
            // so a row reads like [R.mipmap.brown, R.mipmap.green].
            if (bin.getVisibility() == View.VISIBLE) pictures.add((Integer) bin.getTag());
        }
        return pictures;
    }

    Dashboard startWithAddress() {
        // Committed before the build so Dashboard starts with this address.
        prefs.edit().putString("pref_address_uprn", "100011520101").commit();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(Dashboard.class, launch).setup().visible().get();
    }

    @Test
    public void comingCollectionsAreListedAndRefetchedWhenTheCouncilChangesThem() throws Exception {
        // The council's data in a copy this test may change, served by a second stand-in.
        Path data = Files.createTempDirectory("council");
        for (String file : new String[]{"collections.json", "messages.json", "reports.json"}) {
            Files.copy(Paths.get("stubs/council/data", file), data.resolve(file));
        }
        // Port 0 lets the server take any free port. Its url() then replaces council.url so
        // requests from this test reach this server and its editable data.
        CouncilServer council = CouncilServer.start(0, data);
        // Saved so the finally block can point later tests back at the shared server.
        String councilUrl = System.getProperty("council.url");
        System.setProperty("council.url", council.url());
        try {
            // init runs after council.url has been switched, the same order the failure test uses
            // when it changes servers.
            ManagerBin.getInstance().init(app);
            Dashboard dashboard = startWithAddress();
            ListView list = dashboard.findViewById(android.R.id.list);
            SwipeRefreshLayout pullToRefresh = dashboard.findViewById(R.id.pullToRefresh);

            // Waiting on the second row means both rows are loaded before the pictures of rows 0
            // and 1 are read.
            idleUntil(() -> title(list.getChildAt(1)).equals(day(TUESDAY, 1)));
            assertEquals(day(TUESDAY, 0), title(list.getChildAt(0)));
            List<List<Integer>> rows = Arrays.asList(pictures(list.getChildAt(0)), pictures(list.getChildAt(1)));
            // Checking that both lists are contained lets the two bin sets appear in either row
            // order.
            assertTrue(rows.toString(), rows.contains(Arrays.asList(R.mipmap.brown, R.mipmap.green))
                    && rows.contains(Arrays.asList(R.mipmap.black, R.mipmap.blue, R.mipmap.brown)));

            // Pull to refresh with nothing changed: fetched again, same dates.
            pull(pullToRefresh);
            // Checked before idling, to show the pull really started a refresh rather than ending
            // at once.
            assertTrue(pullToRefresh.isRefreshing());
            idleUntil(() -> !pullToRefresh.isRefreshing());
            assertEquals(day(TUESDAY, 0), title(list.getChildAt(0)));

            // The council moves the property to its Thursday round: a new GetLastUpdate stamp.
            Path file = data.resolve("collections.json");
            // Only the first Round field changes, to THURSDAY-B. The next pull must then replace
            // the Tuesday rows with Thursday dates.
            Files.writeString(file, Files.readString(file).replaceFirst("\"Round\": \"TUESDAY-A\"", "\"Round\": \"THURSDAY-B\""));
            pull(pullToRefresh);
            idleUntil(() -> !pullToRefresh.isRefreshing());
            // Polled separately from the spinner, so the test does not depend on whether the rows
            // redraw before or after refreshing ends.
            idleUntil(() -> title(list.getChildAt(0)).equals(day(THURSDAY, 0)));
            assertEquals(day(THURSDAY, 1), title(list.getChildAt(1)));
        } finally {
            System.setProperty("council.url", councilUrl);
            // Stopped after the url is restored, whether or not the test passed.
            council.stop();
        }
    }

    @Test
    public void afterAReminderTheOpenListFollowsAnAddressChange() throws Exception {
        Dashboard dashboard = startWithAddress();
        ListView list = dashboard.findViewById(android.R.id.list);
        idleUntil(() -> title(list.getChildAt(0)).equals(day(TUESDAY, 0)));
        // Gives start-up work a second to settle before the reminder arrives.
        idleFor(1000);

        // The reminder fires, then Settings moves the address to the stand-in's Friday round.
        app.sendBroadcast(new Intent(app, BinAlarm.class).putExtra("bins", new String[]{"1"}).putExtra("date", day(TUESDAY, 0)));
        idleFor(100);
        // The address change is made by hand in three steps: the new UPRN is committed, the store
        // is cleared of the Tuesday items, and a fetch is forced. The open list must then show
        // Friday.
        prefs.edit().putString("pref_address_uprn", "100011740302").commit();
        ManagerBin.getInstance().binDataStore.clear();
        ManagerBin.getInstance().forceFetchData();
        idleUntil(() -> title(list.getChildAt(0)).equals(day(FRIDAY, 0)));
    }

    @Test
    public void aFailedDownloadEndsAndTheNextPullFetches() throws Exception {
        Dashboard dashboard = startWithAddress();
        ListView list = dashboard.findViewById(android.R.id.list);
        SwipeRefreshLayout pullToRefresh = dashboard.findViewById(R.id.pullToRefresh);
        idleUntil(() -> title(list.getChildAt(0)).equals(day(TUESDAY, 0)));

        // The council can't be reached: the pull ends.
        System.setProperty("council.url", "http://127.0.0.1:1");
        try {
            ManagerBin.getInstance().init(app);
            idleFor(100);
            pull(pullToRefresh);
            idleUntil(() -> !pullToRefresh.isRefreshing());
        } finally {
            // Restored in finally even if the pull never ends, so the rest of the test and later
            // tests reach the shared server.
            System.setProperty("council.url", CouncilRunner.council.url());
        }
        // Back again: the next pull fetches.
        ManagerBin.getInstance().init(app);
        // With the store cleared, a Tuesday title can only come from a fresh fetch.
        ManagerBin.getInstance().binDataStore.clear();
        idleFor(100);
        pull(pullToRefresh);
        // Both must hold at once: the spinner has stopped and the first row shows Tuesday again.
        idleUntil(() -> !pullToRefresh.isRefreshing() && title(list.getChildAt(0)).equals(day(TUESDAY, 0)));
    }

    @Test
    public void pullToRefreshWithNoAddressEnds() throws Exception {
        // No address is committed in this test, so the pull has nothing to fetch. The spinner must
        // still start and stop, and the store must stay empty.
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().visible().get();
        SwipeRefreshLayout pullToRefresh = dashboard.findViewById(R.id.pullToRefresh);
        pull(pullToRefresh);
        assertTrue(pullToRefresh.isRefreshing());
        idleUntil(() -> !pullToRefresh.isRefreshing());
        assertEquals(0, ManagerBin.getInstance().binDataStore.count());
    }

    @Test
    public void tappingACollectionOpensItsDetails() throws Exception {
        Dashboard dashboard = startWithAddress();
        ListView list = dashboard.findViewById(android.R.id.list);
        idleUntil(() -> title(list.getChildAt(0)).equals(day(TUESDAY, 0)));
        List<Integer> bins = pictures(list.getChildAt(0));

        list.getChildAt(0).performClick();
        // On a phone, tapping a row starts a details activity. The test builds that activity
        // itself from the captured intent.
        Intent details = shadowOf(dashboard).getNextStartedActivity();
        View shown = Robolectric.buildActivity(Activity_Bin_Collection_Details.class, details).setup().get()
                .findViewById(R.id.viewBinCollectionDetails);
        assertEquals(day(TUESDAY, 0), title(shown));
        assertEquals(bins, pictures(shown));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletListSkipsTheNextCollectionAndShowsDetailsInTheDashboard() throws Exception {
        Dashboard dashboard = startWithAddress();
        ListView list = dashboard.findViewById(android.R.id.list);
        // On the tablet layout the first row is already the second Tuesday, day(TUESDAY, 1).
        idleUntil(() -> title(list.getChildAt(0)).equals(day(TUESDAY, 1)));
        List<Integer> bins = pictures(list.getChildAt(0));

        list.getChildAt(0).performClick();
        // Commits the pending fragment transaction so findFragmentById finds the details placed in
        // the detail container.
        dashboard.getSupportFragmentManager().executePendingTransactions();
        Bin_Collection_Details details = (Bin_Collection_Details) dashboard.getSupportFragmentManager()
                .findFragmentById(R.id.dashboard_detail_container);
        View shown = details.getView().findViewById(R.id.viewBinCollectionDetails);
        assertEquals(day(TUESDAY, 1), title(shown));
        assertEquals(bins, pictures(shown));
    }
}
