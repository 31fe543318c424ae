/*
 * Tests reminder scheduling and wording through Robolectric's alarm and notification shadows.
 * Reminder settings are stored in preferences as strings: an offset in days, an hour and a sound
 * file name. A test either lets a started Dashboard schedule from fetched data, or seeds the store
 * and calls localNotificationsCreate. It then compares the alarm's trigger time with one built
 * using Calendar, fires the PendingIntent or calls BinAlarm directly, and reads the notification
 * text.
 */
package com.zaltator.tamesidebinscollection.Bin;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import com.zaltator.tamesidebinscollection.Misc.BinAlarm;
import com.zaltator.tamesidebinscollection.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReminderTest extends BinTabsTest {

    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    private static String day(Calendar calendar) {
        return new SimpleDateFormat("dd MMMM yyyy", Locale.UK).format(calendar.getTime());
    }

    @Test
    public void reminderNotifiesTheEveningBeforeAndIsSetAgainAfterReboot() throws Exception {
        // Exact alarms must be allowed; the second test shows that no reminder is set without
        // them.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // An offset of -1 days at hour 19 places the reminder at 19:00 on the evening before a
        // collection.
        prefs.edit().putBoolean("pref_reminder_enabled", true).putString("pref_reminder_days", "-1")
                .putString("pref_reminder_time", "19").putString("pref_alert", "bin.mp3").commit();
        // The stand-in's round for this address collects every Tuesday: the reminder is the next Monday 19:00.
        start("100011520101", "Ann");
        idleUntil(() -> alarms().peekNextScheduledAlarm() != null);
        Calendar monday = midnight(0);
        monday.set(Calendar.HOUR_OF_DAY, 19);
        // Starting at today's 19:00, the loop steps a day at a time until it reaches a Monday
        // still in the future. For example, on a Monday at 20:00 today has passed, so the next
        // Monday is chosen.
        while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY || monday.getTimeInMillis() <= System.currentTimeMillis()) {
            monday.add(Calendar.DATE, 1);
        }
        assertEquals(1, alarms().getScheduledAlarms().size());
        ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        long reminderAt = monday.getTimeInMillis();
        assertEquals(reminderAt, alarm.triggerAtTime);

        // Sending the PendingIntent delivers it as the alarm would.
        alarm.operation.send();
        idleFor(100);
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        Notification reminder = notifications.getAllNotifications().get(0);
        // The text names the collection day, one day after the Monday reminder.
        monday.add(Calendar.DATE, 1);
        assertTrue(reminder.extras.getString(Notification.EXTRA_TEXT).matches(
                "(Brown and Green|Black, Blue and Brown) bins are being emptied on " + day(monday)));
        assertEquals("BinReminderNotification-bin.mp3", reminder.getChannelId());
        // The channel id carries the sound file name, and the channel's sound is the matching raw
        // resource URI.
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.bin),
                app.getSystemService(NotificationManager.class).getNotificationChannel(reminder.getChannelId()).getSound());

        // The start's downloads (token check and resume) both store before the reboot reads the store.
        idleFor(1000);
        // Every alarm is cancelled first, so any alarm found after the boot broadcast was set by
        // boot handling.
        alarms().getScheduledAlarms().forEach(scheduled -> app.getSystemService(AlarmManager.class).cancel(scheduled.operation));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idleFor(100);
        assertEquals(reminderAt, alarms().getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void reminderTimeIsOffsetAndHourOfTheFirstCollectionStillAhead() throws Exception {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        prefs.edit().putBoolean("pref_reminder_enabled", true).putString("pref_reminder_days", "-2")
                .putString("pref_reminder_time", "7").commit();
        // Yesterday's collection has already happened, so no reminder may be set for it.
        storeCollection(-1, "2");
        // Two days before tomorrow is past; two days before the day after that is tomorrow.
        storeCollection(1, "1");
        storeCollection(3, "4", "3");
        ManagerBin.getInstance().binDataStore.localNotificationsCreate();

        ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // Worked case: tomorrow's collection minus 2 days is yesterday, which has passed. The
        // collection in 3 days minus 2 days is tomorrow, so the alarm fires tomorrow at midnight
        // plus 7 hours.
        assertEquals(midnight(1).getTimeInMillis() + 7 * 3600 * 1000, alarm.triggerAtTime);
        Intent sent = shadowOf(alarm.operation).getSavedIntent();
        // Stored as "4", "3", the bins arrive sorted, and the date extra is the collection day
        // rather than the reminder day.
        assertArrayEquals(new String[]{"3", "4"}, sent.getStringArrayExtra("bins"));
        assertEquals(day(midnight(3)), sent.getStringExtra("date"));

        // A device that may not set exact alarms gets no reminder.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        ManagerBin.getInstance().binDataStore.localNotificationsCreate();
        // Re-running with exact alarms refused leaves no alarm, including the one set just before.
        assertEquals(0, alarms().getScheduledAlarms().size());
    }

    @Test
    public void reminderNamesOneTwoOrThreeBins() {
        // Bin numbers are given as strings, and 5 and 6 read as Black and Green. The third set
        // comes out sorted as Black, Blue and Green.
        String[][] bins = {{"2"}, {"1", "4"}, {"5", "2", "6"}};
        String[] expected = {"Blue bin is", "Black and Green bins are", "Black, Blue and Green bins are"};
        for (int i = 0; i < bins.length; i++) {
            new BinAlarm().onReceive(app, new Intent(app, BinAlarm.class).putExtra("bins", bins[i]).putExtra("date", "15 December 2026"));
            // Each call posts with id 1, so reading id 1 gets the reminder just sent.
            Notification reminder = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
            assertEquals(Arrays.toString(bins[i]), expected[i] + " being emptied on 15 December 2026",
                    reminder.extras.getString(Notification.EXTRA_TEXT));
        }
    }
}
