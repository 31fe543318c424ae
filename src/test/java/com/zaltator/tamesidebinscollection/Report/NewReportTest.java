/*
 * Robolectric tests of the new-report flow, driven through the real screens against the council
 * server at the URL the app is configured with. On a phone each step is its own activity started
 * from the previous one; next() builds each one from the recorded intent, and results are handed
 * back by hand down the chain. On a tablet the same steps run inside a Dialog_Report_NewReport
 * fragment whose toolbar title names the page. The tests cover missing details, routing by
 * category, the photo and required-answer checks, out-of-area and server-refused submissions, and
 * that a finished report appears in My reports. The private helpers at the end click menus, dialog
 * buttons and form rows, and fake the camera and device location.
 */
package com.zaltator.tamesidebinscollection.Report;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.draribex.qmbform.view.FormEditTextFieldCell;
import com.zaltator.tamesidebinscollection.AppTest;
import com.zaltator.tamesidebinscollection.Dashboard;
import com.zaltator.tamesidebinscollection.R;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportFormFields;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12, new report: council stand-in category tree (stubs/council/data/reports.json). */
public class NewReportTest extends AppTest {

    @Test
    public void phoneReportReachesTheCouncilAndMyReports() throws Exception {
        // The device position given here is what the location step later uses as the report and
        // device location.
        setUp("phone-1", 53.4802, -2.0811);
        Activity_Reports_TabBar tabs = Robolectric.buildActivity(Activity_Reports_TabBar.class).setup().visible().get();
        idleUntil(() -> ManagerReport.getInstance().getCategories() != null);
        // Removing the surname after the reports screen has loaded makes the floating button stop
        // at the details check.
        prefs.edit().remove("pref_report_surname").commit();
        tabs.findViewById(R.id.floatingActionButton).performClick();
        assertTrue(message().startsWith("We require your Forename and Surname"));
        // The check shows a dialog and starts nothing, so no step activity is recorded.
        assertNull(shadowOf(tabs).getNextStartedActivity());

        prefs.edit().putString("pref_report_surname", "Lee").commit();
        tabs.findViewById(R.id.floatingActionButton).performClick();
        Activity category = next(tabs);
        // Position 2 must be the pothole category, which the preamble title then confirms.
        shadowOf((ListView) category.findViewById(android.R.id.list)).performItemClick(2);
        Activity preamble = next(category);
        assertEquals("Pothole", preamble.getTitle());
        menu(preamble, R.id.menu_item_next);
        Activity photos = next(preamble);
        takePhoto(photos, photos.findViewById(R.id.imageGrid));
        menu(photos, R.id.menu_item_next);
        Activity page0 = next(photos);
        ListView form = page0.findViewById(R.id.formList);
        // The answers asserted later read "Pavement, 2 feet, Deep hole", so the option picked here
        // and the texts typed on both pages are stored in page order.
        pick(form, 1, 1);
        type(form, 3, "2 feet");
        menu(page0, R.id.menu_item_next_question);
        Activity page1 = next(page0);
        // The second questions page is the same activity with form index 1.
        assertEquals(1, page1.getIntent().getIntExtra("form", 0));
        // The page's message heads it.
        ListView description = page1.findViewById(R.id.formList);
        // Row 0 of a page is its heading, and its first child holds the page message text.
        assertEquals("A Short Description Helps Our Inspectors", ((TextView) ((ViewGroup) description.getChildAt(0)).getChildAt(0)).getText().toString());
        type(description, 2, "Deep hole");
        menu(page1, R.id.menu_item_next_question);
        Activity location = next(page1);
        // latLng is filled from the simulated device position, and submitting before then would
        // have no location.
        idleUntil(() -> ((Report_NewReport_Location) step(location)).latLng != null);
        menu(location, R.id.menu_item_submit);
        assertEquals("Send this pothole report to the council?", message());
        button(AlertDialog.BUTTON_POSITIVE);
        // Submission is asynchronous; the location step finishing marks that it has been sent.
        idleUntil(location::isFinishing);
        // Walks back from the location step. Each step must have set RESULT_OK, and that result is
        // delivered to the step before it. The request intent is the step's own starting intent,
        // which receiveResult needs to find the request code. Each receiving step except the
        // reports tabs (i == 1) must then finish in turn, for example location, then page1, then
        // on back to category.
        Activity[] chain = {tabs, category, preamble, photos, page0, page1, location};
        for (int i = chain.length - 1; i > 0; i--) {
            assertEquals(Activity.RESULT_OK, shadowOf(chain[i]).getResultCode());
            shadowOf(chain[i - 1]).receiveResult(chain[i].getIntent(), Activity.RESULT_OK, null);
            assertTrue(i == 1 || chain[i - 1].isFinishing());
        }

        // My reports shows it after a pull to refresh; the stand-in's reply is what it stored.
        Reports_TabBar_Reports list = (Reports_TabBar_Reports) tabs.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof Reports_TabBar_Reports).findFirst().get();
        // Waits for the list's rma field to exist before pulling, since the pull and the checks
        // below read its dataReports.
        idleUntil(() -> list.rma != null);
        pull(list.pullToRefresh);
        idleUntil(() -> !list.rma.dataReports.isEmpty());
        ReportItem report = list.rma.dataReports.get(0);
        assertEquals("Pothole", report.categoryLabel);
        assertEquals("Pavement, 2 feet, Deep hole", answers(report));
        // Both locations come from the simulated device position; the tolerance of 1e-4 degrees
        // allows for rounding on the way through the server.
        assertEquals(53.4802, report.reportLocation.latitude, 1e-4);
        assertEquals(-2.0811, report.deviceLocation.longitude, 1e-4);
        // Downloads the stored photo from its URL and decodes it with ImageIO; a width of 40
        // matches the bitmap takePhoto returns.
        assertEquals(40, ImageIO.read(new URL(report.photos.get(0).url)).getWidth());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletReportInTheDialogRefreshesMyReports() throws Exception {
        // A latitude of 0 skips the simulated position, so this report is sent with no device
        // location.
        setUp("tablet-1", 0, 0);
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().visible().get();
        ((Toolbar) dashboard.findViewById(R.id.dashboard_detail_toolbar)).getMenu().performIdentifierAction(R.id.menu_item_report, 0);
        Reports_TabBar tabs = (Reports_TabBar) dashboard.getSupportFragmentManager().findFragmentByTag("Reports_TabBar");
        // The tab host adds its child fragments only after loading, so both the categories and a
        // child fragment are waited for.
        idleUntil(() -> ManagerReport.getInstance().getCategories() != null && !tabs.getChildFragmentManager().getFragments().isEmpty());
        Reports_TabBar_Reports list = (Reports_TabBar_Reports) tabs.getChildFragmentManager().getFragments().get(0);
        idleUntil(() -> list.rma != null);
        tabs.getView().findViewById(R.id.floatingActionButton).performClick();
        Dialog_Report_NewReport dialog = (Dialog_Report_NewReport) dashboard.getSupportFragmentManager().findFragmentByTag("NewReport");

        assertEquals("Category", dialog.toolbar.getTitle());
        // The first tap picks a top-level category and the second picks a subcategory on the page
        // that replaces it; idleFor gives the dialog time to swap pages.
        shadowOf((ListView) dialog.getView().findViewById(android.R.id.list)).performItemClick(0);
        idleFor(100);
        shadowOf((ListView) dialog.getView().findViewById(android.R.id.list)).performItemClick(0);
        idleFor(100);
        assertEquals("Photos", dialog.toolbar.getTitle());
        // The dashboard hosts the dialog, so the camera request and its result go through the
        // dashboard.
        takePhoto(dashboard, dialog.getView().findViewById(R.id.imageGrid));
        toolbar(dialog, R.id.menu_item_next);
        assertEquals("Questions", dialog.toolbar.getTitle());
        toolbar(dialog, R.id.menu_item_next_question);
        ListView form = dialog.getView().findViewById(R.id.formList);
        // After the first Next question the second page shows, headed by its own message.
        assertEquals("Anything else we should know?", ((TextView) ((ViewGroup) form.getChildAt(0)).getChildAt(0)).getText());
        toolbar(dialog, R.id.menu_item_next_question);
        assertEquals("Location", dialog.toolbar.getTitle());
        toolbar(dialog, R.id.menu_item_submit);
        assertEquals("Send this litter report to the council?", message());
        button(AlertDialog.BUTTON_POSITIVE);

        // No pull is made here; the tablet's My reports list is expected to refresh itself after
        // the dialog submits.
        idleUntil(() -> !list.rma.dataReports.isEmpty());
        assertFalse(dialog.isAdded());
        // Only the dialog closes; the dashboard must stay open.
        assertFalse(dashboard.isFinishing());
        ReportItem report = list.rma.dataReports.get(0);
        assertEquals("Litter", report.categoryLabel);
        assertEquals("A few items", answers(report));
        assertEquals(1, report.photos.size());
        assertEquals(53.4711, report.reportLocation.latitude, 1e-4);
        // With no device position the report carries no device location, although a report
        // location is still sent.
        assertNull(report.deviceLocation);
    }

    @Test
    public void moveNextRoutesByCategory() throws Exception {
        setUp("phone-2", 53.4802, -2.0811);
        // A preamble step whose report is gone (the app was restarted) closes.
        assertTrue(Robolectric.buildActivity(Activity_Report_NewReport_Preamble.class).setup().get().isFinishing());
        // The map type can be picked before the map is ready.
        Robolectric.buildActivity(Activity_Report_NewReport_Location.class).create().start().resume().get()
                .findViewById(R.id.findLocation_hybrid).performClick();
        // No categories handed in: the step fetches them.
        Activity category = Robolectric.buildActivity(Activity_Report_NewReport_Category.class).setup().visible().get();
        ListView list = category.findViewById(android.R.id.list);
        idleUntil(() -> list.getAdapter() != null);

        // Position 5 is a link into another app area and starts the Dashboard with the area and
        // index extras instead of a report step.
        shadowOf(list).performItemClick(5);
        Intent appLink = shadowOf(category).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), appLink.getComponent().getClassName());
        assertEquals("bins", appLink.getStringExtra("area"));
        assertEquals(1, appLink.getIntExtra("index", 0));

        shadowOf(list).performItemClick(1);
        // Position 1 skips the preamble and goes straight to the photos step.
        assertEquals(Activity_Report_NewReport_Image.class.getName(), shadowOf(category).getNextStartedActivity().getComponent().getClassName());

        shadowOf(list).performItemClick(3);
        Activity lighting = next(category);
        shadowOf((ListView) lighting.findViewById(android.R.id.list)).performItemClick(0);
        // PhotoQuestion 1 and no form: straight to the location.
        assertTrue(next(lighting) instanceof Activity_Report_NewReport_Location);

        shadowOf(list).performItemClick(0);
        Activity cleaning = next(category);
        shadowOf((ListView) cleaning.findViewById(android.R.id.list)).performItemClick(1);
        Activity preamble = next(cleaning);
        menu(preamble, R.id.menu_item_next);
        Activity questions = next(preamble);
        // Category 0 with subcategory 1 goes through the preamble to the first questions page,
        // form index 0.
        assertEquals(0, questions.getIntent().getIntExtra("form", -1));
        type(questions.findViewById(R.id.formList), 1, "Park Road");
        menu(questions, R.id.menu_item_next_question);
        assertTrue(next(questions) instanceof Activity_Report_NewReport_Location);

        // ShowMap false: the last page goes to the confirmation.
        shadowOf(list).performItemClick(4);
        Activity assisted = next(category);
        type(assisted.findViewById(R.id.formList), 1, "Nobody can lift them");
        menu(assisted, R.id.menu_item_next_question);
        // Without a map step, the last questions page starts no activity and asks for confirmation
        // instead.
        assertNull(shadowOf(assisted).getNextStartedActivity());
        assertEquals("Ask for an assisted collection at your address?", message());
    }

    @Test
    public void photosAndRequiredAnswersAreChecked() throws Exception {
        setUp("phone-3", 53.4802, -2.0811);
        Activity category = Robolectric.buildActivity(Activity_Report_NewReport_Category.class).setup().visible().get();
        ListView list = category.findViewById(android.R.id.list);
        idleUntil(() -> list.getAdapter() != null);
        // Two fly tipping reports in turn: the first meets the rules, the second must not inherit its answers.
        for (int report = 0; report < 2; report++) {
            shadowOf(list).performItemClick(1);
            Activity photos = next(category);
            if (report == 0) {
                menu(photos, R.id.menu_item_next);
                // The category requires photos, so Next with none shows this message and stays on
                // the step.
                assertEquals("Photos are required to submit a report for this category.", message());
                assertNull(shadowOf(photos).getNextStartedActivity());
                for (int i = 0; i < 6; i++) {
                    takePhoto(photos, photos.findViewById(R.id.imageGrid));
                }
                // Six photos leave the grid with six items, one fewer than six photos plus the
                // camera tile that takePhoto taps as the last item.
                assertEquals(6, ((GridView) photos.findViewById(R.id.imageGrid)).getAdapter().getCount());
            } else {
                takePhoto(photos, photos.findViewById(R.id.imageGrid));
            }
            menu(photos, R.id.menu_item_next);
            Activity questions = next(photos);
            ListView form = questions.findViewById(R.id.formList);
            // These are the live fields of the report being built, read after each Next to see
            // what was copied from the form.
            List<ReportFormFields> fields = ManagerReport.getInstance().newReportCategory.form.sections.get(0).fields;
            if (report == 0) {
                type(form, 3, "AB12 CDE");
                menu(questions, R.id.menu_item_next_question);
                // The blank required question is marked, nothing is copied and the step stays.
                assertNull(shadowOf(questions).getNextStartedActivity());
                // The blank required question's label in row 0 must have its text colour changed
                // to this value to mark it.
                assertEquals(0x90FF0000, ((TextView) ((ViewGroup) form.getAdapter().getView(0, null, form)).getChildAt(0)).getCurrentTextColor());
                // A failed check copies no answers, not even the registration that was typed.
                assertNull(fields.get(1).answer);
            }
            pick(form, 1, 0);
            menu(questions, R.id.menu_item_next_question);
            assertTrue(next(questions) instanceof Activity_Report_NewReport_Location);
            // Option 0 of the question picked in row 1 is stored as "Household waste".
            assertEquals("Household waste", fields.get(0).answer);
            // The second report's blank registration is not the first report's.
            assertEquals(report == 0 ? "AB12 CDE" : null, fields.get(1).answer);
        }
    }

    @Test
    public void outOfAreaAndRefusedSubmissions() throws Exception {
        setUp("phone-4", 53.4808, -2.2426);
        Activity category = Robolectric.buildActivity(Activity_Report_NewReport_Category.class).setup().visible().get();
        ListView list = category.findViewById(android.R.id.list);
        idleUntil(() -> list.getAdapter() != null);
        shadowOf(list).performItemClick(3);
        Activity lighting = next(category);
        shadowOf((ListView) lighting.findViewById(android.R.id.list)).performItemClick(0);
        // The controller is kept so that the step can be paused and resumed below.
        ActivityController<Activity_Report_NewReport_Location> shown = Robolectric.buildActivity(Activity_Report_NewReport_Location.class,
                shadowOf(lighting).getNextStartedActivity()).setup().visible();
        Activity location = shown.get();
        idleUntil(() -> ((Report_NewReport_Location) step(location)).latLng != null);
        // The device is followed only while the step shows.
        shown.pause();
        // locationListeners counts the registered location listeners; zero while paused and more
        // than zero after resuming show that the step registers and drops them with its lifecycle.
        assertEquals(0, locationListeners());
        shown.resume();
        assertTrue(locationListeners() > 0);
        menu(location, R.id.menu_item_submit);
        // The submit is refused before sending because the simulated position is outside the area.
        assertTrue(message().startsWith("The selected location is out of the Tameside area."));
        button(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(location.isFinishing());
        // Declining to go on closes the step with RESULT_OK and clears the report being built.
        assertEquals(Activity.RESULT_OK, shadowOf(location).getResultCode());
        assertNull(ManagerReport.getInstance().newReportCategory);

        // The council's form has changed since the categories were fetched: it refuses the report.
        ManagerReport.getInstance().getCategories().categories.get(4).form.sections.get(0).fields.get(0).required = false;
        shadowOf(list).performItemClick(4);
        Activity questions = next(category);
        menu(questions, R.id.menu_item_next_question);
        // The positive button confirms sending, and the server then answers with an error naming
        // the unanswered question.
        button(AlertDialog.BUTTON_POSITIVE);
        idleUntil(() -> message().contains("Error: Please answer: Why can nobody"));
        // After the refusal the report is no longer marked as being submitted, so it could be sent
        // again.
        assertFalse(ManagerReport.getInstance().newReportCategory.isBeingSubmit);
        button(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(questions.isFinishing());
        // Cancelling after the refusal closes the step with RESULT_FIRST_USER, a result other than
        // RESULT_OK.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(questions).getResultCode());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletCancelAfterARefusalClosesOnlyTheDialog() throws Exception {
        setUp("tablet-2", 0, 0);
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().visible().get();
        ((Toolbar) dashboard.findViewById(R.id.dashboard_detail_toolbar)).getMenu().performIdentifierAction(R.id.menu_item_report, 0);
        idleUntil(() -> ManagerReport.getInstance().getCategories() != null);
        // The same local change as in the phone test, so the app sends a blank required answer
        // that the server refuses.
        ManagerReport.getInstance().getCategories().categories.get(4).form.sections.get(0).fields.get(0).required = false;
        dashboard.findViewById(R.id.floatingActionButton).performClick();
        Dialog_Report_NewReport dialog = (Dialog_Report_NewReport) dashboard.getSupportFragmentManager().findFragmentByTag("NewReport");
        // Category 4 opens its questions page directly, with no subcategory, photo or preamble
        // step.
        shadowOf((ListView) dialog.getView().findViewById(android.R.id.list)).performItemClick(4);
        idleFor(100);
        toolbar(dialog, R.id.menu_item_next_question);
        button(AlertDialog.BUTTON_POSITIVE);
        idleUntil(() -> message().contains("Error: Please answer"));
        button(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dashboard.isFinishing());
        assertFalse(dialog.isAdded());
    }

    /** Name, address and device token set; location granted, and a device position unless lat is 0. */
    private void setUp(String device, double latitude, double longitude) {
        // Each test passes a different device token; the surname is set again because one test
        // removes it.
        prefs.edit().putString("pref_report_forename", "Ann").putString("pref_report_surname", "Lee")
                .putString("pref_address_uprn", "100011520101").putString("deviceToken", device).commit();
        // Location permission is granted even when no position is simulated.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (latitude != 0) {
            Location position = new Location(LocationManager.GPS_PROVIDER);
            position.setLatitude(latitude);
            position.setLongitude(longitude);
            // The fix is stamped with the current time so that it is as recent as possible when
            // the location step reads it.
            position.setTime(System.currentTimeMillis());
            LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            // The GPS provider is enabled before the position is simulated, so the fix is reported
            // for an enabled provider.
            shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(locationManager).simulateLocation(position);
        }
    }

    /** The step activity the last one started, created and shown. */
    @SuppressWarnings("unchecked")
    private static Activity next(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent it returns, so each started step is built
        // once; assertNotNull fails with a clear message when nothing was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        // The class is loaded from the intent's component name, so any step type can be built; the
        // cast to an Activity subclass is unchecked.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    private static Report_NewReport step(Activity activity) {
        // On a phone each step activity holds its step fragment in
        // reports_newreport_activity_holder.
        return (Report_NewReport) ((Activity_Report_NewReport) activity).getSupportFragmentManager()
                .findFragmentById(R.id.reports_newreport_activity_holder);
    }

    private static void menu(Activity activity, int id) {
        // Calls the activity's menu handler directly with the item from its options menu, passing
        // 0 as the feature id.
        activity.onMenuItemSelected(0, shadowOf(activity).getOptionsMenu().findItem(id));
    }

    private static void toolbar(Dialog_Report_NewReport dialog, int id) throws InterruptedException {
        // The dialog has its own toolbar menu, and the pause after each action gives the page
        // change time to happen.
        dialog.toolbar.getMenu().performIdentifierAction(id, 0);
        idleFor(100);
    }

    /** Taps the camera tile and answers the camera with a 40 x 30 picture. */
    private static void takePhoto(Activity host, GridView grid) {
        // The camera tile is the last item in the grid.
        shadowOf(grid).performItemClick(grid.getAdapter().getCount() - 1);
        // The camera request is read from the for-result record so the result can be delivered
        // against it.
        Intent camera = shadowOf(host).getNextStartedActivityForResult().intent;
        // Also drops the camera intent from the plain started-activity queue, so a later next()
        // reads the step activity and not the camera.
        shadowOf(host).getNextStartedActivity();
        // A 40 x 30 bitmap is handed back under the "data" extra, as a camera thumbnail is.
        shadowOf(host).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
    }

    private static void pick(ListView form, int row, int option) {
        shadowOf(form).performItemClick(row);
        // Taps the row to open its choice dialog, then clicks the option at the given index in the
        // newest alert dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
    }

    private static void type(ListView form, int row, String text) {
        ((FormEditTextFieldCell) form.getChildAt(row)).getEditView().setText(text);
    }

    private static void button(int which) throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idleFor(50);
    }

    private static String message() {
        // String.valueOf turns a missing message text into "null", not an exception.
        return String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
    }

    private static String answers(ReportItem report) {
        // Joins the decoded text of each answer in stored order with ", ", so an answer order
        // different from the form shows up as a mismatch.
        return String.join(", ", report.answers.stream().map(answer -> answer.decodedAnswerText).toArray(String[]::new));
    }
}
