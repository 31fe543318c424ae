/*
 * Covers the Missed tab's report flow. A test starts Dashboard for a property, opens tab 1, picks
 * bins, confirms the dialog and inspects the record the council server added to binReports. It
 * then walks the thank-you screen, an activity on a phone and a dialog fragment on a tablet. Other
 * tests check the refusal when names are missing, a server that answers no, HTTP and connection
 * failures, the wording of the confirmation question, and which notes the thank-you screen shows
 * for each reported bin. reportFirstTwoBins is the shared path, and it takes store item 0 as the
 * last collection.
 */
package com.zaltator.tamesidebinscollection.Bin;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltator.tamesidebinscollection.Misc.WebViewActivity;
import com.zaltator.tamesidebinscollection.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import council.CouncilRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowView.clickOn;

public class MissedCollectionTest extends BinTabsTest {
    /**
     * Maps a bin number string, read with parseInt, to the colour field of the report. Index 0 is
     * unused, 5 maps to black and 6 to green. For example, sorted bins "1" and "4" give black and
     * green.
     */
    private static final String[] COLOUR = {"", "black", "blue", "brown", "green", "black", "green"};

    /** Missed tab of a stand-in property: picks its first two bins, Report, Yes; checks what the stand-in received. */
    private void reportFirstTwoBins(View page) throws InterruptedException {
        idleUntil(() -> ((TextView) page.findViewById(R.id.reportTitle)).getText().length() > 0);
        // The title must show the date of store item 0.
        ManagerBinDataItem last = ManagerBin.getInstance().binDataStore.get(0);
        assertEquals("Last Collection: " + new SimpleDateFormat("dd MMMM yyyy", Locale.UK).format(last.Date),
                ((TextView) page.findViewById(R.id.reportTitle)).getText().toString());
        View report = page.findViewById(R.id.buttonReport);
        // Report stays disabled until a bin is picked.
        assertFalse(report.isEnabled());
        clickOn(page.findViewById(R.id.binView1));
        clickOn(page.findViewById(R.id.binView2));
        // Leaving and coming back refreshes the collections: the picks stay, drawn picked.
        int broadcasts = shadowOf(app).getBroadcastIntents().size();
        // Calling checkCacheForNewDataFromStart plays the part of returning to the tab. The wait
        // ends when a new BROADCAST_BINCOLLECTION_RECEIVER broadcast appears.
        ManagerBin.getInstance().checkCacheForNewDataFromStart();
        idleUntil(() -> shadowOf(app).getBroadcastIntents().stream().skip(broadcasts)
                .anyMatch(sent -> ManagerBin.BROADCAST_BINCOLLECTION_RECEIVER.equals(sent.getAction())));
        // A short extra idle lets the receiver redraw the page before its state is read.
        idleFor(50);
        // Full alpha on the second picture shows the pick survived the refresh.
        assertEquals(1.0f, page.findViewById(R.id.binView2).getAlpha(), 0);
        assertTrue(report.isEnabled());
        clickOn(report);
        assertTrue(latestDialogMessage().startsWith("Are you sure you want to report your "));
        // Taken before Yes, so the new record sits at index sent.
        int sent = CouncilRunner.council.binReports.size();
        answer(AlertDialog.BUTTON_POSITIVE);
        idleUntil(() -> CouncilRunner.council.binReports.size() > sent);
        // The stand-in's Gson types are outside the sandbox: read its record as text.
        JsonObject received = JsonParser.parseString(((List<?>) CouncilRunner.council.binReports).get(sent).toString()).getAsJsonObject();
        // The expected colours come from the first two sorted bin numbers of the last collection,
        // which the test pairs with binView1 and binView2.
        List<String> picked = Arrays.asList(COLOUR[Integer.parseInt(last.BinsSorted()[0])], COLOUR[Integer.parseInt(last.BinsSorted()[1])]);
        for (String colour : new String[]{"black", "blue", "brown", "green"}) {
            // Each of the four colour fields must be the string "true" for a picked colour and
            // "false" for the others.
            assertEquals(colour, String.valueOf(picked.contains(colour)), received.get(colour).getAsString());
        }
        assertEquals("Ann", received.get("forename").getAsString());
    }

    @Test
    public void reportMissedCollectionOnPhone() throws Exception {
        start("100011520101", "Ann");
        View page = openTab(1, Bin_TabBar_Report.class);
        reportFirstTwoBins(page);

        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda keeps it in a
        // one-element array for use after the wait.
        idleUntil(() -> (started[0] = shadowOf(dashboard).getNextStartedActivity()) != null);
        Intent thanks = started[0];
        assertEquals(Activity_Bin_TabBar_Report_Confirmation.class.getName(), thanks.getComponent().getClassName());
        ActivityController<Activity_Bin_TabBar_Report_Confirmation> confirmation =
                Robolectric.buildActivity(Activity_Bin_TabBar_Report_Confirmation.class, thanks).setup().visible();
        assertEquals("Thank You", confirmation.get().getTitle().toString());
        clickOn(confirmation.get().findViewById(R.id.buttonReport));
        idleFor(100);
        Intent web = shadowOf(confirmation.get()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.council.example/refuseandrecycling", web.getStringExtra("url"));
        // Tapping the button opens the web page and also finishes the confirmation screen.
        assertTrue(confirmation.get().isFinishing());

        // The selection was cleared: Report again asks for bins.
        clickOn(page.findViewById(R.id.buttonReport));
        assertEquals("Select the bins you wish to report as missed.", latestDialogMessage());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void reportMissedCollectionOnTablet() throws Exception {
        start("100011520101", "Ann");
        reportFirstTwoBins(openTab(1, Bin_TabBar_Report.class));

        // On the tablet the thank-you is a fragment in the dashboard rather than a new activity.
        idleUntil(() -> find(dashboard.getSupportFragmentManager(), Bin_TabBar_Report_Confirmation.class) != null);
        // Turned while it shows: the blur lies over the screen as it is now.
        dashboard = controller.recreate().get();
        idleFor(100);
        ViewGroup window = (ViewGroup) dashboard.getWindow().getDecorView();
        // The blur is expected as the last child of the decor view, an ImageView laid over
        // everything else.
        assertTrue(window.getChildAt(window.getChildCount() - 1) instanceof ImageView);
        Bin_TabBar_Report_Confirmation thanks = find(dashboard.getSupportFragmentManager(), Bin_TabBar_Report_Confirmation.class);
        assertTrue(thanks.getDialog().isShowing());
        clickOn(thanks.getDialog().findViewById(R.id.buttonReport));
        idleFor(100);
        Intent web = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("https://www.council.example/refuseandrecycling", web.getStringExtra("url"));
    }

    @Test
    public void missedReportStopsWithoutNamesAndShowsTheServersNo() throws Exception {
        // A forename of a single space counts as missing, so the report is refused before anything
        // is sent.
        start("100011520101", " ");
        View page = openTab(1, Bin_TabBar_Report.class);
        idleUntil(() -> ((TextView) page.findViewById(R.id.reportTitle)).getText().length() > 0);
        int sent = CouncilRunner.council.binReports.size();
        clickOn(page.findViewById(R.id.binView1));
        clickOn(page.findViewById(R.id.buttonReport));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("We require your Forename and Surname to report your missed collection. Please enter these details in the settings and try again.",
                latestDialogMessage());

        // Names given, but the stand-in does not know the address: it answers "false".
        prefs.edit().putString("pref_report_forename", "Ann").putString("pref_address_uprn", "100099999999").commit();
        clickOn(page.findViewById(R.id.buttonReport));
        answer(AlertDialog.BUTTON_POSITIVE);
        idleUntil(() -> latestDialogMessage().startsWith("There seems to be a problem submitting your request"));
        assertEquals(sent, CouncilRunner.council.binReports.size());
    }

    @Test
    public void aFailedReportShowsTheRetryMessage() throws Exception {
        String councilUrl = System.getProperty("council.url");
        // An HTTP error status (a path the stand-in does not serve), then no server at all.
        for (String down : new String[]{councilUrl + "/down", "http://127.0.0.1:1"}) {
            // The bad url is in place only while the app starts and opens the tab; it is restored
            // before Report is tapped.
            System.setProperty("council.url", down);
            View page;
            try {
                start("100011520101", "Ann");
                page = openTab(1, Bin_TabBar_Report.class);
            } finally {
                System.setProperty("council.url", councilUrl);
            }
            idleUntil(() -> ((TextView) page.findViewById(R.id.reportTitle)).getText().length() > 0);
            clickOn(page.findViewById(R.id.binView1));
            clickOn(page.findViewById(R.id.buttonReport));
            answer(AlertDialog.BUTTON_POSITIVE);
            idleUntil(() -> latestDialogMessage().startsWith("There seems to be a problem submitting your request"));
        }
    }

    @Test
    public void reportQuestionNamesOneTwoOrThreeBins() throws Exception {
        // Seeds yesterday with bins 3, 1 and 2 before a start with an empty address. The page
        // shows them sorted, so binView1 to binView3 are Black, Blue and Brown.
        storeCollection(-1, "3", "1", "2");
        start("", "Ann");
        View page = openTab(1, Bin_TabBar_Report.class);
        String[] expected = {"Black bin", "Black and Blue bins", "Black, Blue and Brown bins"};
        int[] bins = {R.id.binView1, R.id.binView2, R.id.binView3};
        for (int i = 0; i < 3; i++) {
            clickOn(page.findViewById(bins[i]));
            clickOn(page.findViewById(R.id.buttonReport));
            assertEquals("Are you sure you want to report your " + expected[i] + " as being missed?", latestDialogMessage());
            // No keeps the picks, so each round adds one more bin: one, then two, then three.
            answer(AlertDialog.BUTTON_NEGATIVE);
        }
    }

    @Test
    public void thankYouNotesFollowTheReportedColours() {
        // Each row lists the bins sent as the Bins extra. For example, {"3"} must show only
        // nextCollection, and {"2", "3"} must show nextCollection and clearBag.
        String[][] reported = {{"3"}, {"5"}, {"2", "3"}, {"6"}, {"1", "4"}};
        // nextCollection, contactUs, clearBag
        boolean[][] shown = {{true, false, false}, {false, true, true}, {true, false, true}, {false, true, false}, {false, true, true}};
        for (int i = 0; i < reported.length; i++) {
            Intent intent = new Intent(app, Activity_Bin_TabBar_Report_Confirmation.class)
                    .putExtra("Bins", new ArrayList<>(Arrays.asList(reported[i])));
            // Each case builds a fresh activity from its own intent.
            Activity_Bin_TabBar_Report_Confirmation thanks = Robolectric.buildActivity(Activity_Bin_TabBar_Report_Confirmation.class, intent).setup().get();
            int[] notes = {R.id.nextCollection, R.id.contactUs, R.id.clearBag};
            for (int n = 0; n < 3; n++) {
                assertEquals(Arrays.toString(reported[i]) + " note " + n, shown[i][n], thanks.findViewById(notes[n]).getVisibility() == View.VISIBLE);
            }
        }
    }
}
