/*
 * Robolectric tests of the messages screen, reached from the Dashboard menu. A shared
 * ActivityController keeps the Dashboard built by startDashboard, so later steps can read its
 * toolbar and hand it new intents. The phone test checks the badge count in the menu title, an
 * empty list until an address is set, and a refresh that brings the messages for the address. It
 * also checks each row's date, text and more icon, and how a failing download is reported. The two
 * report tests post a report over HTTP, tap the message naming its reference, and follow the
 * resulting intents until that report is shown: as an activity on a phone, and in the dashboard's
 * detail container on a tablet.
 */
package com.zaltator.tamesidebinscollection.Message;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonParser;
import com.zaltator.tamesidebinscollection.AppTest;
import com.zaltator.tamesidebinscollection.Dashboard;
import com.zaltator.tamesidebinscollection.R;
import com.zaltator.tamesidebinscollection.Report.Activity_Reports_TabBar;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportItem;
import com.zaltator.tamesidebinscollection.Report.View.Activity_Reports_ViewReport_TabBar;
import com.zaltator.tamesidebinscollection.Report.View.Reports_ViewReport_TabBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import council.CouncilRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessagesTest extends AppTest {
    /**
     * Set by startDashboard and read by messagesTitle and the report tests, so startDashboard must
     * run first in each test.
     */
    private ActivityController<Dashboard> dashboard;

    private Dashboard startDashboard(String uprn) {
        prefs.edit().putString("pref_address_uprn", uprn).commit();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The controller is kept, not only the activity, so that newIntent can later deliver
        // intents to this same Dashboard instance.
        dashboard = Robolectric.buildActivity(Dashboard.class, launch).setup().visible();
        return dashboard.get();
    }

    private String messagesTitle() {
        // The messages item lives on the detail toolbar's menu, not the options menu, so its title
        // is read from there.
        Toolbar toolbar = dashboard.get().findViewById(R.id.dashboard_detail_toolbar);
        return toolbar.getMenu().findItem(R.id.menu_item_messages).getTitle().toString();
    }

    /** The list row of the message whose text holds the given words (-1 when none). */
    private static int row(ListView list, String words) {
        // Scans every adapter position in order and returns the first message containing the
        // words; a substring match is enough, so a report reference inside a longer sentence is
        // found.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Messages_Item) list.getAdapter().getItem(i)).message.contains(words)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the message about the given words once the list shows it. */
    private static void tap(ListView list, String words) throws InterruptedException {
        // Waits for the row first, because the list may still be loading when this is called.
        idleUntil(() -> row(list, words) >= 0);
        int position = row(list, words);
        // The row view is built from the adapter with no recycled view, and the position is also
        // passed as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Submits a street light report for this device to the stand-in; returns its reference. */
    private String submitReportOfThisDevice() throws Exception {
        // Posts straight to the council URL given by CouncilRunner.council, bypassing the app, so
        // that a message about this report can then be looked for in the app.
        HttpURLConnection post = (HttpURLConnection) new URL(CouncilRunner.council.url() + "/ReportIt/ReportService.svc/SubmitReport").openConnection();
        post.setDoOutput(true);
        try (OutputStream body = post.getOutputStream()) {
            // The body carries the device token stored in preferences, so the report is tied to
            // the same token the app under test uses.
            body.write(("{\"CategoryId\":\"41\",\"Profile\":{\"DeviceToken\":\"" + prefs.getString("deviceToken", "")
                    + "\"},\"ReportLocation\":{\"Latitude\":53.4808,\"Longitude\":-2.0809}}").getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws from getInputStream on an error status, so a refused submission
        // fails the test here instead of returning a reference.
        String reply = new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The reply must be a JSON object with a string CustomerReportReference; anything else
        // throws, and the test stops.
        return JsonParser.parseString(reply).getAsJsonObject().get("CustomerReportReference").getAsString();
    }

    @Test
    public void messagesListShowsTheCouncilsMessagesAndClearsTheBadge() throws Exception {
        startDashboard("");
        // idleFor(50) lets the badge change reach the toolbar before the title is read, which must
        // then carry the count in brackets.
        ManagerMessage.getInstance().updateBadge("2");
        idleFor(50);
        assertEquals("Messages (2)", messagesTitle());

        shadowOf(dashboard.get()).clickMenuItem(R.id.menu_item_messages);
        // Robolectric only records the intent started by the menu click, so the messages activity
        // is built from that intent explicitly.
        Intent opened = shadowOf(dashboard.get()).getNextStartedActivity();
        Activity_Messages messages = Robolectric.buildActivity(Activity_Messages.class, opened).setup().visible().get();
        ListView list = messages.findViewById(R.id.listViewMessages);
        idleFor(300);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, messages.findViewById(R.id.noMessagesToShows).getVisibility());
        // Opening the messages screen clears the badge, so the count disappears from the title.
        assertEquals("Messages", messagesTitle());

        // With an address chosen, a pull to refresh brings the messages for the property.
        prefs.edit().putString("pref_address_uprn", "100011520101").commit();
        SwipeRefreshLayout pullToRefresh = messages.findViewById(R.id.pullToRefreshMessages);
        pull(pullToRefresh);
        // Waiting for both a known message and the end of refreshing keeps the visibility check
        // below from reading the placeholder mid-refresh.
        idleUntil(() -> row(list, "Recycling centres") >= 0 && !pullToRefresh.isRefreshing());
        assertEquals(View.GONE, messages.findViewById(R.id.noMessagesToShows).getVisibility());

        // The date and text; the "more" icon only on a message that points at an app area.
        Calendar sixDaysAgo = Calendar.getInstance();
        // Calendar.add rolls over month and year boundaries, so the expected date is correct on
        // any run day; startsWith allows for anything printed after the date.
        sixDaysAgo.add(Calendar.DATE, -6);
        View actionable = list.getAdapter().getView(row(list, "green bin collection day"), null, list);
        assertTrue(((TextView) actionable.findViewById(R.id.txtDate)).getText().toString()
                .startsWith(new SimpleDateFormat("dd/MM/yyyy", Locale.UK).format(sixDaysAgo.getTime())));
        assertEquals("Your green bin collection day is moving from Monday to Tuesday. Please check your collection dates.",
                ((TextView) actionable.findViewById(R.id.txtMessage)).getText().toString());
        assertEquals(View.VISIBLE, actionable.findViewById(R.id.imgMore).getVisibility());
        View notice = list.getAdapter().getView(row(list, "Recycling centres"), null, list);
        // INVISIBLE, not GONE, is expected for messages that point nowhere, so the icon still
        // takes its space in the row.
        assertEquals(View.INVISIBLE, notice.findViewById(R.id.imgMore).getVisibility());

        // The service answers with an error status: the pull ends and says so, and the messages stay.
        int shown = list.getAdapter().getCount();
        // The test points the council.url system property at a path under /down and expects the
        // app to use it for the next download, so that download fails.
        System.setProperty("council.url", CouncilRunner.council.url() + "/down");
        try {
            pull(pullToRefresh);
            idleUntil(() -> !pullToRefresh.isRefreshing());
        } finally {
            // Restored in finally so that a timeout in the wait does not leave later tests talking
            // to the failing path.
            System.setProperty("council.url", CouncilRunner.council.url());
        }
        assertEquals("There was a problem downloading your messages. Please check your internet connection and try again.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(shown, list.getAdapter().getCount());
    }

    @Test
    public void tappingAReportMessageOpensThatReportOnPhone() throws Exception {
        startDashboard("");
        // The report is made before the messages screen opens, so the list it loads can already
        // include the message naming this reference.
        String reference = submitReportOfThisDevice();
        shadowOf(dashboard.get()).clickMenuItem(R.id.menu_item_messages);
        Activity_Messages messages = Robolectric.buildActivity(Activity_Messages.class,
                shadowOf(dashboard.get()).getNextStartedActivity()).setup().visible().get();
        tap(messages.findViewById(R.id.listViewMessages), reference);

        // App.moveToAppArea brings Dashboard back, which opens Report It; the report opens once the list loads.
        dashboard.newIntent(shadowOf(app).getNextStartedActivity());
        Intent reportIt = shadowOf(dashboard.get()).getNextStartedActivity();
        assertEquals(Activity_Reports_TabBar.class.getName(), reportIt.getComponent().getClassName());
        Activity_Reports_TabBar reports = Robolectric.buildActivity(Activity_Reports_TabBar.class, reportIt).setup().visible().get();
        // A one-slot array lets the lambda keep the intent it found, since getNextStartedActivity
        // removes each intent it returns and a second call would not see it again.
        Intent[] viewed = new Intent[1];
        idleUntil(() -> (viewed[0] = shadowOf(reports).getNextStartedActivity()) != null);
        assertEquals(Activity_Reports_ViewReport_TabBar.class.getName(), viewed[0].getComponent().getClassName());
        // The opened report must be the one just submitted, matched by its reference in the
        // serialized reportItem extra.
        assertEquals(reference, ((ReportItem) viewed[0].getSerializableExtra("reportItem")).customerReportReference);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tappingAReportMessageOpensThatReportOnTablet() throws Exception {
        startDashboard("");
        String reference = submitReportOfThisDevice();
        shadowOf(dashboard.get()).clickMenuItem(R.id.menu_item_messages);
        // Gives the dialog fragment time to be added before it is looked up by tag.
        idleFor(50);
        Messages dialog = (Messages) dashboard.get().getSupportFragmentManager().findFragmentByTag("Messages");
        // On a tablet the list is inside the dialog's own window, so it is found through
        // getDialog() rather than the activity.
        tap(dialog.getDialog().findViewById(R.id.listViewMessages), reference);
        idleFor(50);
        // Tapping a message must dismiss the dialog before the app moves to the report.
        assertFalse(dialog.isAdded());

        dashboard.newIntent(shadowOf(app).getNextStartedActivity());
        // The report opens in the detail container only after the reports list loads, so the test
        // waits for that fragment type there.
        idleUntil(() -> dashboard.get().getSupportFragmentManager().findFragmentById(R.id.dashboard_detail_container) instanceof Reports_ViewReport_TabBar);
        Reports_ViewReport_TabBar report = (Reports_ViewReport_TabBar) dashboard.get().getSupportFragmentManager().findFragmentById(R.id.dashboard_detail_container);
        assertEquals(reference, report.reportItem.customerReportReference);
        // The Reports tab host must be visible alongside the opened report, so the dashboard has
        // switched to the reports area.
        assertTrue(dashboard.get().getSupportFragmentManager().findFragmentByTag("Reports_TabBar").isVisible());
    }
}
