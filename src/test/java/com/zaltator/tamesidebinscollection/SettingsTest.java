/*
 * Drives the Settings screen through Robolectric. It opens the screen from the Dashboard menu,
 * enters a name and a postcode through the preference dialogs, picks an address and turns
 * reminders on. Then it checks the stored preferences, ManagerBin's state and the alarm scheduled
 * with AlarmManager. The helpers tap, type and choose all act on the fragment field, so the test
 * sets it before their first use. Each of type and choose runs the main looper afterwards, so work
 * posted by the change has run before the next assertion. reminder works out the expected alarm
 * time on its own terms.
 */
package com.zaltator.tamesidebinscollection;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.ListView;

import com.zaltator.tamesidebinscollection.Bin.ManagerBin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the Settings screen, opened from the Dashboard's menu. */
public class SettingsTest extends AppTest {

    /**
     * Assigned inside the test once the settings activity is built; the helpers read it and fail
     * with a null fragment if called earlier.
     */
    private SettingsActivity.SettingsFragment fragment;

    /** Taps the preference's row in the settings list. */
    private void tap(String key) {
        // A PreferenceFragment shows its rows in the ListView with id android.R.id.list.
        ListView list = fragment.getView().findViewById(android.R.id.list);
        Preference preference = fragment.findPreference(key);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched to the Preference object by identity, so a key with no row clicks
            // nothing. The item click makes the list run the preference's click handling, which
            // opens a dialog preference's dialog.
            if (list.getAdapter().getItem(i) == preference) list.performItemClick(null, i, i);
        }
    }

    /**
     * The text is stored, and listeners told, only when the dialog's positive button is pressed;
     * setting the edit field alone saves nothing.
     */
    private void type(String key, String text) {
        tap(key);
        ((EditTextPreference) fragment.findPreference(key)).getEditText().setText(text);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void choose(String key, int index) {
        tap(key);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // index counts the rows of the ListPreference dialog from 0; clicking a row stores that
        // entry's value.
        dialog.getListView().performItemClick(null, index, index);
        // The list posts its closing to the dialog's window, which the host never draws.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The reminder time: days before the next collection still to be reminded of, at the hour. */
    private static long reminder(int daysBefore, int hour) {
        // Takes Tuesday as the collection day. For example, on a Monday at 20:00 with (1, 19):
        // next-or-same Tuesday is tomorrow, minus one day is today at 19:00, already past, so a
        // week is added. One added week always reaches the future while daysBefore is under 7.
        LocalDateTime at = LocalDate.now().with(TemporalAdjusters.nextOrSame(DayOfWeek.TUESDAY)).minusDays(daysBefore).atTime(hour, 0);
        if (at.isBefore(LocalDateTime.now())) at = at.plusWeeks(1);
        // Read in the JVM's default zone and given in epoch milliseconds, the unit of
        // triggerAtTime.
        return at.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Test
    public void namePostcodeAddressAndReminderAreStoredAndActedOn() throws Exception {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        shadowOf(dashboard).clickMenuItem(R.id.menu_item_settings);
        // Built from the intent the Dashboard started from its menu; setup() creates and resumes
        // it so its fragment is attached.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        fragment = (SettingsActivity.SettingsFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);

        type("pref_report_forename", "Ann");
        // Forename alone is not enough; the check holds only once the surname is also set.
        assertFalse(ManagerBin.getInstance().hasRequiredNameSettings());
        type("pref_report_surname", "Lee");
        assertTrue(ManagerBin.getInstance().hasRequiredNameSettings());

        type("pref_address_postcode", "ZZ9 9ZZ");
        // The postcode lookup answers asynchronously, so the test waits for its toast instead of
        // asserting at once.
        idleUntil(() -> "No address was found for this postcode.".equals(ShadowToast.getTextOfLatestToast()));
        ListPreference address = (ListPreference) fragment.findPreference("pref_address_uprn");
        assertFalse(address.isEnabled());

        // The council finds the postcode in any case and spacing.
        type("pref_address_postcode", " ol6 8 xq");
        // The address list is enabled only when the lookup returns addresses, so its enabling
        // marks the answer's arrival.
        idleUntil(address::isEnabled);
        assertEquals(3, address.getEntries().length);
        // Index 1 is the second address; its value goes under pref_address_uprn and its text under
        // pref_address_text and the summary.
        choose("pref_address_uprn", 1);
        assertEquals("100011520102", prefs.getString("pref_address_uprn", ""));
        assertEquals("14, Oldham Road, Waterloo, Ashton-under-Lyne, OL6 8XQ", prefs.getString("pref_address_text", ""));
        assertEquals("14, Oldham Road, Waterloo, Ashton-under-Lyne, OL6 8XQ", address.getSummary());
        idleUntil(() -> ManagerBin.getInstance().binDataStore.count() > 0);
        // Bin data has arrived, but reminders are still off, so nothing is scheduled yet.
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // Reminder on: the day before the next collection at 19:00; then at 20:00.
        tap("pref_reminder_enabled");
        assertEquals(reminder(1, 19), alarms.peekNextScheduledAlarm().triggerAtTime);
        choose("pref_reminder_time", 6);
        assertEquals(reminder(1, 20), alarms.peekNextScheduledAlarm().triggerAtTime);
    }
}
