/*
 * Tests the In Your Area map tab and its category filter. This covers camera placement at the
 * device, pins loaded for the visible range, following the device, map type, the phone filter as
 * chained activities and the tablet filter as nested dialog fragments. It also covers following a
 * pin from its info window, the reload thresholds and ManagerReport's filter bookkeeping. Map
 * tests first grant location and simulate a GPS fix at the pothole, then select the third tab and
 * wait until the fragment has loaded around the device and shows the pothole pin. The map and
 * reportIt fields carry the fragment and controller between steps, and private state is read by
 * reflection through field.
 */
package com.zaltator.tamesidebinscollection.Report;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.VisibleRegion;
import com.zaltator.tamesidebinscollection.Dashboard;
import com.zaltator.tamesidebinscollection.Misc.CustomTabLayout;
import com.zaltator.tamesidebinscollection.R;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportCategory;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportInYourAreaPin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13 to 15: the in-your-area map, its category filter, and following a pin. */
public class YourAreaTest extends ReportAppTest {
    /** Job RI1005: a street light, 3.9 km from the pothole. */
    static final String STREET_LIGHT = "6f1d2c1e-0b7a-4c55-9a51-3d1a8f0c0105";

    /**
     * Set by openMap once the fragment appears; later helpers read its markers, camera and view.
     */
    Reports_TabBar_YourArea map;
    /**
     * Kept so tests can pause, resume and destroy the phone activity.
     */
    ActivityController<Activity_Reports_TabBar> reportIt;

    /** Allows location and puts the device at the pothole. */
    private void locateDeviceAtThePothole() {
        // Both location permissions are granted before the first fix is simulated.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locateDevice(53.4838, -2.0593);
    }

    /** Sets the device's position, a while after the last one (updates come at most once a second). */
    private void locateDevice(double latitude, double longitude) {
        // Two seconds of idle time clears the one-second spacing even when this is called twice in
        // a row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider must be enabled for the simulated fix to be delivered.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Both the wall-clock time and the elapsed-realtime stamp are set to now, so the fix
        // carries the current time on both clocks.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
    }

    /** Selects the In Your Area tab and waits for the pins around the device. */
    private void openMap(View reportIt, FragmentManager fragments) throws Exception {
        ((CustomTabLayout) reportIt.findViewById(R.id.tab_Reports)).getTabAt(2).select();
        // The assignment inside the predicate stores the fragment in map. The wait ends only when
        // the last load was centred on the device's latitude, 53.4838.
        idleUntil(() -> (map = (Reports_TabBar_YourArea) fragments.getFragments().stream()
                .filter(fragment -> fragment instanceof Reports_TabBar_YourArea).findFirst().orElse(null)) != null
                && map.previousMapMiddle != null && map.previousMapMiddle.latitude == 53.4838);
        // The pins of the first, wider view may come first: let the load at the device be drawn too.
        idleUntil(() -> map.mMarkers.containsKey(POTHOLE));
        // Gives the markers from that load a second to be drawn.
        idleFor(1000);
    }

    private Activity openMapOnPhone() throws Exception {
        locateDeviceAtThePothole();
        reportIt = Robolectric.buildActivity(Activity_Reports_TabBar.class).setup().visible();
        Activity reports = reportIt.get();
        // On a phone the activity's own decor view and fragment manager are used. The tablet test
        // passes the fragment's view and child manager instead.
        openMap(reports.getWindow().getDecorView(), ((FragmentActivity) reports).getSupportFragmentManager());
        return reports;
    }

    private void submitStreetCleaningReports() throws Exception {
        // Reports in categories 12 and 11, which the filter lists as Dog Fouling and Litter under
        // Street Cleaning.
        submit("12", "{\"FieldId\":\"12-1\",\"AnswerText\":\"By the gate\"}");
        submit("11", "{\"FieldId\":\"11-2\",\"AnswerText\":\"M\"}");
    }

    static Object field(Object object, String name) throws Exception {
        // getDeclaredField only looks at the object's exact class, not its superclasses.
        // setAccessible lets private fields be read.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    private static ReportInYourAreaPin pin(Marker marker) {
        // Each marker's tag holds the pin it was drawn for.
        return (ReportInYourAreaPin) marker.getTag();
    }

    private Set<String> categoriesShown() {
        // The set of category ids across all markers currently on the map.
        return map.mMarkers.values().stream().map(marker -> pin(marker).categoryId.toString()).collect(Collectors.toSet());
    }

    private boolean showsMyReport() {
        return map.mMarkers.values().stream().anyMatch(marker -> pin(marker).isMyReport);
    }

    private void moveCamera(double latitude, double longitude, float zoom) throws Exception {
        // After the camera moves, a second of idle time lets any reload the move triggers run.
        map.mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));
        idleFor(1000);
    }

    private LatLng target() {
        return map.mMap.getCameraPosition().target;
    }

    private void touch(int action, float x, float y) {
        long time = SystemClock.uptimeMillis();
        // Events go straight to the map view, so map gestures happen without the surrounding
        // layout.
        map.mView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    private int locationButtonArt(ImageView button) {
        // The bitmap's source resource tells the location and location_disabled art apart.
        return shadowOf(((BitmapDrawable) button.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    @Test
    public void mapShowsBoundaryAndPinsOfTheVisibleAreaFollowsTheDeviceAndSwitchesToHybrid() throws Exception {
        submit("20", "{\"FieldId\":\"20-1\",\"AnswerText\":\"Tyres\"}");
        Activity reports = openMapOnPhone();
        assertEquals(new LatLng(53.4838, -2.0593).toString(), target().toString());
        // The opening zoom is 16.5 when centred on the device.
        assertEquals(16.5f, map.mMap.getCameraPosition().zoom, 0);
        // The range asked for is the visible diagonal.
        VisibleRegion region = map.mMap.getProjection().getVisibleRegion();
        float[] diagonal = new float[1];
        // Measures from the far-left to the near-right corner of the visible region. The loaded
        // range must match it within 1 %.
        Location.distanceBetween(region.farLeft.latitude, region.farLeft.longitude, region.nearRight.latitude, region.nearRight.longitude, diagonal);
        assertEquals(diagonal[0], (double) field(map, "lastDistanceFilter"), diagonal[0] / 100);
        assertTrue(showsMyReport());
        // One polygon is drawn on the map.
        assertEquals(1, ((List<?>) field(map.mMap, "polygons")).size());

        // The camera follows the device until the map is dragged; the location button brings it back.
        locateDevice(53.4870, -2.0600);
        idleFor(500);
        assertEquals(53.4870, target().latitude, 1e-9);
        // Dragging 100 px to the right moves the target west, so its longitude drops below
        // -2.0600.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 200, 100);
        touch(MotionEvent.ACTION_UP, 200, 100);
        ImageView button = reports.findViewById(R.id.inYourAreaLocation);
        // Once the drag stops the camera following, the button shows the disabled art.
        assertEquals(R.mipmap.location_disabled, locationButtonArt(button));
        LatLng dragged = target();
        assertTrue(dragged.longitude < -2.0600);
        locateDevice(53.4880, -2.0610);
        idleFor(500);
        // assertSame proves the new fix left the camera position untouched.
        assertSame(dragged, target());
        // The click recentres at once on the latest fix, 53.4880, and restores the normal art.
        button.performClick();
        assertEquals(53.4880, target().latitude, 1e-9);
        assertEquals(R.mipmap.location, locationButtonArt(button));

        // The device is followed only while the map shows.
        reportIt.pause();
        // Pausing removes every location listener. After resume, a new fix moves the camera again.
        assertEquals(0, locationListeners());
        reportIt.resume();
        locateDevice(53.4890, -2.0620);
        idleFor(500);
        assertEquals(53.4890, target().latitude, 1e-9);

        reports.findViewById(R.id.yourarea_hybrid).performClick();
        // mapType is read from the test map object by reflection.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, field(map.mMap, "mapType"));
        reports.findViewById(R.id.yourarea_map).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, field(map.mMap, "mapType"));
    }

    @Test
    public void filterBySubCategoryReloadsTheMapWithIt() throws Exception {
        submitStreetCleaningReports();
        Activity reports = openMapOnPhone();
        shadowOf(reports).clickMenuItem(R.id.menu_item_filter);
        Intent first = shadowOf(reports).getNextStartedActivity();
        // The chosen filter level is opened with the same activity class. Its title names the
        // level.
        Activity filter = Robolectric.buildActivity(Activity_Reports_TabBar_YourArea_Catregory_Filter.class, first).setup().visible().get();
        ListView list = filter.findViewById(R.id.listViewFilter);
        assertEquals("All Categories", filter.getTitle());
        assertEquals("All Categories|Street Cleaning|Fly Tipping|Pothole|Street Lighting|", texts(list));
        // Row 1 is Street Cleaning, which starts a second filter level for its sub-categories.
        list.performItemClick(list.getChildAt(1), 1, 1);

        Intent second = shadowOf(filter).getNextStartedActivity();
        Activity subFilter = Robolectric.buildActivity(Activity_Reports_TabBar_YourArea_Catregory_Filter.class, second).setup().visible().get();
        ListView subList = subFilter.findViewById(R.id.listViewFilter);
        assertEquals("Street Cleaning", subFilter.getTitle());
        assertEquals("All Sub-Categories|Litter|Dog Fouling|", texts(subList));
        // Row 2 is Dog Fouling. Picking it finishes the sub-level, and the result then delivered
        // to the first level finishes that level too.
        subList.performItemClick(subList.getChildAt(2), 2, 2);
        assertTrue(subFilter.isFinishing());
        shadowOf(filter).receiveResult(second, Activity.RESULT_OK, null);
        assertTrue(filter.isFinishing());

        // Waiting until the pothole pin is gone shows the reload with the filter has replaced the
        // earlier pins.
        idleUntil(() -> !map.mMarkers.containsKey(POTHOLE));
        assertEquals(new HashSet<>(asList("12")), categoriesShown());
        // The own Dog Fouling report is among the remaining pins.
        assertTrue(showsMyReport());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletFilterDialogWithNestedLevelClosesAndReloadsTheMap() throws Exception {
        submitStreetCleaningReports();
        locateDeviceAtThePothole();
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().visible().get();
        shadowOf(dashboard).clickMenuItem(R.id.menu_item_report);
        Fragment reportIt = dashboard.getSupportFragmentManager().findFragmentByTag("Reports_TabBar");
        // On a tablet the map sits inside the Reports_TabBar fragment, so openMap gets that
        // fragment's view and child manager.
        openMap(reportIt.getView(), reportIt.getChildFragmentManager());

        shadowOf(dashboard).clickMenuItem(R.id.menu_item_filter);
        // On a tablet the filter is a dialog fragment tagged CategoryFilter in the map's child
        // manager, not a new activity.
        idleUntil(() -> map.getChildFragmentManager().findFragmentByTag("CategoryFilter") != null);
        Reports_TabBar_YourArea_Category_Filter filter = (Reports_TabBar_YourArea_Category_Filter) map.getChildFragmentManager().findFragmentByTag("CategoryFilter");
        assertTrue(filter.getDialog().isShowing());
        ListView list = filter.getView().findViewById(R.id.listViewFilter);
        // Each category's dot has its own colour.
        assertEquals(Color.WHITE, ((GradientDrawable) list.getChildAt(0).findViewById(R.id.colorView).getBackground()).getColor().getDefaultColor());
        // Row 0 (All Categories) has a white dot, and row 2 (Fly Tipping) has its own colour.
        assertEquals(Color.parseColor("#C62828"), ((GradientDrawable) list.getChildAt(2).findViewById(R.id.colorView).getBackground()).getColor().getDefaultColor());
        list.performItemClick(list.getChildAt(1), 1, 1);
        idleFor(500);
        // The sub-level is embedded as a child fragment without a dialog of its own. Its rows
        // therefore appear inside the parent dialog's window.
        Reports_TabBar_YourArea_Category_Filter nested = (Reports_TabBar_YourArea_Category_Filter) filter.getChildFragmentManager().getFragments().get(0);
        assertNull(nested.getDialog());
        assertTrue(texts(filter.getDialog().getWindow().getDecorView()).contains("Street Cleaning|All Sub-Categories|Litter|Dog Fouling|"));
        ListView subList = nested.getView().findViewById(R.id.listViewFilter);
        // Row 0, All Sub-Categories, selects both 11 and 12.
        subList.performItemClick(subList.getChildAt(0), 0, 0);

        idleUntil(() -> !map.mMarkers.containsKey(POTHOLE));
        // Completing a selection removes the filter dialog.
        assertFalse(filter.isAdded());
        assertEquals(new HashSet<>(asList("11", "12")), categoriesShown());

        // Cancel on a nested level closes the whole dialog and keeps the filter.
        String kept = ManagerReport.getInstance().filterSelectedCategory();
        shadowOf(dashboard).clickMenuItem(R.id.menu_item_filter);
        idleUntil(() -> map.getChildFragmentManager().findFragmentByTag("CategoryFilter") != null);
        Reports_TabBar_YourArea_Category_Filter again = (Reports_TabBar_YourArea_Category_Filter) map.getChildFragmentManager().findFragmentByTag("CategoryFilter");
        ListView levels = again.getView().findViewById(R.id.listViewFilter);
        levels.performItemClick(levels.getChildAt(1), 1, 1);
        idleFor(500);
        Fragment level = again.getChildFragmentManager().getFragments().get(0);
        ((Toolbar) level.getView().findViewById(R.id.toolbar_filter)).getMenu().performIdentifierAction(R.id.menu_item_cancel, 0);
        idleFor(100);
        assertFalse(again.isAdded());
        assertEquals(kept, ManagerReport.getInstance().filterSelectedCategory());
    }

    @Test
    public void followAndUnfollowAPinFromItsInfoWindow() throws Exception {
        submit("20", "{\"FieldId\":\"20-1\",\"AnswerText\":\"Tyres\"}");
        openMapOnPhone();
        // An hour on, the categories are no longer held: the window names the pin's category all the same.
        Field fetched = ManagerReport.class.getDeclaredField("_categoriesLastFetched");
        fetched.setAccessible(true);
        // Setting the last fetch two hours back makes the held categories count as stale.
        fetched.set(ManagerReport.getInstance(), new Date(System.currentTimeMillis() - 2 * 3600 * 1000));
        int x = map.mView.getWidth() / 2;
        int y = map.mView.getHeight() / 2;
        // The camera is centred on the device at the pothole, so a tap 5 px above the centre lands
        // on the pothole pin.
        touch(MotionEvent.ACTION_DOWN, x, y - 5);
        touch(MotionEvent.ACTION_UP, x, y - 5);
        // Waits for the callout image to replace its placeholder before reading the window's
        // texts.
        idleUntil(() -> shadowOf(((ImageView) infoWindow().findViewById(R.id.mapCallout_Image)).getDrawable()).getCreatedFromResId() != R.mipmap.placeholder);
        assertTrue(texts(infoWindow()).matches("Pothole\\|Inspection booked\\|.+\\|Follow\\|"));

        // Tapping the window toggles following. The server's Followed list confirms each change.
        infoWindow().performClick();
        idleUntil(() -> texts(infoWindow()).endsWith("|Unfollow|"));
        assertEquals("RI1004", council("PreviousReports", "{\"DeviceToken\":\"TOKEN\"}").getAsJsonArray("Followed")
                .get(0).getAsJsonObject().get("CustomerReportReference").getAsString());
        infoWindow().performClick();
        idleUntil(() -> texts(infoWindow()).endsWith("|Follow|"));
        assertEquals(0, council("PreviousReports", "{\"DeviceToken\":\"TOKEN\"}").getAsJsonArray("Followed").size());

        // Follow, then before the council answers open the own report, 11 m north-west of the pothole,
        // which lies on top there and can't be followed: each keeps its own pin.
        infoWindow().performClick();
        touch(MotionEvent.ACTION_DOWN, x - 6, y - 20);
        touch(MotionEvent.ACTION_UP, x - 6, y - 20);
        // The follow answer must land on the pothole's pin even though the window now shows
        // another pin.
        idleUntil(() -> pin(map.mMarkers.get(POTHOLE)).currentlyFollowed);
        assertTrue(texts(infoWindow()).matches("Fly Tipping\\|Received\\|.+\\|My Report\\|"));
        // The follow button is disabled for the device's own report.
        assertFalse(infoWindow().findViewById(R.id.mapCallout_Follow).isEnabled());
    }

    /** The info window shown over the map. */
    private View infoWindow() {
        // The info window is the view most recently added to the map view.
        return map.mView.getChildAt(map.mView.getChildCount() - 1);
    }

    @Test
    public void distanceAndTheReloadThresholdsMergePinsWithoutDuplicates() throws Exception {
        openMapOnPhone();
        // One degree of latitude is about 111195 m in unit "M", within 200 m.
        assertEquals(111195, map.DistanceTo(53, -2, 54, -2, "M"), 200);
        double range = (double) field(map, "lastDistanceFilter");
        LatLng loaded = map.previousMapMiddle;

        // A pan of less than a sixth of the range keeps the pins; a longer one loads and adds.
        moveCamera(53.4838 + range / 10 / 111195, -2.0593, 16.5f);
        assertSame(loaded, map.previousMapMiddle);
        // This pan exceeds a sixth of the range, so a load centred there runs, and returning to
        // the pothole loads again.
        moveCamera(53.5148, -2.0402, 16.5f);
        assertEquals(53.5148, map.previousMapMiddle.latitude, 1e-9);
        moveCamera(53.4838, -2.0593, 16.5f);
        assertEquals(53.4838, map.previousMapMiddle.latitude, 1e-9);
        List<ReportInYourAreaPin> pins = (List<ReportInYourAreaPin>) field(map, "mapPins");
        // After the loads are merged, each pin's job guid appears once, and both the pothole and
        // the street light are on the map.
        assertEquals(pins.size(), pins.stream().map(pin -> pin.jobGuid).distinct().count());
        assertTrue(map.mMarkers.keySet().containsAll(asList(POTHOLE, STREET_LIGHT)));

        // Zooming out loads once the range grows by more than 2500 m.
        moveCamera(53.4838, -2.0593, 16f);
        // Going from zoom 16.5 to 16 grows the range by less than 2500 m, so no load runs and the
        // stored range is unchanged.
        assertEquals(range, (double) field(map, "lastDistanceFilter"), 0);
        moveCamera(53.4838, -2.0593, 13f);
        assertTrue((double) field(map, "lastDistanceFilter") > range + 2500);

        // Pins that arrive after the map has closed are dropped.
        Throwable[] thrown = new Throwable[1];
        // A default handler captures an exception thrown on any thread by the late pin delivery.
        // It is reset in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        try {
            // Starts a load and destroys the activity before it answers.
            map.refreshReportsInMyArea(true);
            reportIt.pause().stop().destroy();
            idleFor(1000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        assertNull(thrown[0]);

        // Only the hue of the pin colour is used; no colour gives hue 0.
        assertEquals(211.9f, (float) field(map.getMarkerIcon("#1565C0"), "hue"), 0.1f);
        assertEquals(0f, (float) field(map.getMarkerIcon(""), "hue"), 0f);
    }

    @Test
    public void filterSelectionBookkeeping() {
        ManagerReport manager = ManagerReport.getInstance();
        // Nothing is selected before any picks are made.
        assertNull(manager.filterSelectedCategory());
        manager.filterAddCategoryIdToSelection("10");
        manager.filterAddCategoryIdToSelection("12");
        // The picks count only once the selection completes.
        assertNull(manager.filterSelectedCategory());
        // Completing moves the picks into the previous selection and clears the current one. The
        // selected category is then the last pick, "12".
        manager.filterSelectionCompleted();
        assertNull(manager.currentSelectedCategoriesForFilter);
        assertEquals("12", manager.filterSelectedCategory());
        assertTrue(manager.filterCategoryIsInPreviousSelection("10"));
        assertFalse(manager.filterCategoryIsInPreviousSelection("11"));
        ReportCategory litter = new ReportCategory();
        litter.categoryId = "11";
        ReportCategory dogFouling = new ReportCategory();
        dogFouling.categoryId = "12";
        // Children match when any of their ids is in the previous selection: 12 matches, but 11
        // alone does not.
        assertTrue(manager.filterCategoryIsInPreviousSelectionOfChildren(new ArrayList<>(asList(litter, dogFouling))));
        assertFalse(manager.filterCategoryIsInPreviousSelectionOfChildren(new ArrayList<>(asList(litter))));
        // A cancelled selection leaves the filter as it was.
        manager.filterAddCategoryIdToSelection("40");
        // Clearing drops the pending pick of "40" without touching the completed filter.
        manager.filterClearCurrentSelection();
        assertEquals("12", manager.filterSelectedCategory());
    }
}
