package com.zaltator.tamesidebinscollection;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import council.CouncilRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: Robolectric with the council stand-in (CouncilRunner.council). */
@RunWith(CouncilRunner.class)
public abstract class AppTest {
    protected App app;
    protected SharedPreferences prefs;

    @Before
    public void setUpApp() {
        app = (App) RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Lets the council's replies still on their way in while this test's app runs: the main looper
     * outlives the test, and a reply that reached the next test would run against this one's app.
     */
    @After
    public void letRepliesIn() throws InterruptedException {
        int[] quiet = {0};
        // quiet counts passes in a row with no OkHttp request thread alive. It is reset to 0
        // whenever one is seen, and the wait ends after more than 5 quiet passes.
        idleUntil(() -> (quiet[0] = Thread.getAllStackTraces().keySet().stream()
                .anyMatch(thread -> thread.getName().startsWith("OkHttp http")) ? 0 : quiet[0] + 1) > 5);
    }

    /** Runs the main looper until done holds; the council's replies arrive from other threads. */
    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The test fails if done does not hold within 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs what was posted to the main looper, which is where the replies' callbacks land.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Lets the requests in flight finish: runs the main looper for the given time. */
    protected static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() >= end);
    }

    /** The location updates the app has asked Android for. */
    protected int locationListeners() {
        return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().size();
    }

    /** Midnight of the day so many days from today. */
    protected static Calendar midnight(int days) {
        Calendar day = Calendar.getInstance();
        // days may be negative for a past day.
        day.add(Calendar.DATE, days);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    /** Pull to refresh: what the layout's drag ends in; its spinner animation, which calls the listener, does not run here. */
    protected static void pull(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        // mListener is private in SwipeRefreshLayout, so it is read by reflection.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
