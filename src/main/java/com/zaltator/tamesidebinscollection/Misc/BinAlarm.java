/*
 * Receives the bin collection alarm and turns its extras, an array of bin codes and a date string,
 * into one notification that opens Dashboard. The codes become colour names joined into a
 * sentence. On Android O and later the notification goes through a channel whose id embeds the
 * chosen sound; older versions set the sound and priority on the notification itself. The sound
 * comes from the pref_alert shared preference, and ManagerBin init runs after posting and on boot.
 */
package com.zaltator.tamesidebinscollection.Misc;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.zaltator.tamesidebinscollection.Bin.ManagerBin;
import com.zaltator.tamesidebinscollection.Dashboard;
import com.zaltator.tamesidebinscollection.R;

import java.util.List;

public class BinAlarm extends BroadcastReceiver {

  /**
   * Prefix of every channel id, and also used as the log tag.
   */
  String NOTIFICATION_CHANNEL_ID = "BinReminderNotification";

  NotificationManager nm;

  @Override
  public void onReceive(Context context, Intent intent) {

    if (intent.getAction() != null) {
      // On boot no notification is posted; only ManagerBin is initialised again.
      if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
        ManagerBin.getInstance().init(context);
        return;
      }
    }

    nm = (NotificationManager) context
      .getSystemService(Context.NOTIFICATION_SERVICE);

    // Both extras must be present, and bins must hold at least one code, because the single-bin
    // branch reads bins[0].
    String bins[] = intent.getExtras().getStringArray("bins");
    String date = intent.getExtras().getString("date");

    Log.i(NOTIFICATION_CHANNEL_ID, "BinAlarm: " + date);

    String fetched = "";
    for (int i = 0; i < bins.length; i++) {
      fetched += bins[i] + ",";
    }

    Log.i(NOTIFICATION_CHANNEL_ID, "BinAlarm: " + fetched);

    for (int i = 0; i < bins.length; i++) {
      Log.i(NOTIFICATION_CHANNEL_ID, "-" + bins[i] + "-");
    }

    Log.i(NOTIFICATION_CHANNEL_ID, date);

    // Notification details
    String Text = "";

    String mBins = "";
    // Several codes are joined as a list. {"1","2","3"} adds "Black, " then "Blue " then "and
    // Brown", giving "Black, Blue and Brown"; two codes such as {"2","4"} give "Blue and Green". A
    // code outside 1 to 6 adds an empty name.
    if (bins.length > 1) {
      for (int i = 0; i < bins.length; i++) {
        String binColour = "";
        if (bins[i].equalsIgnoreCase("1")) {
          binColour = "Black";
        }
        if (bins[i].equalsIgnoreCase("2")) {
          binColour = "Blue";
        }
        if (bins[i].equalsIgnoreCase("3")) {
          binColour = "Brown";
        }
        if (bins[i].equalsIgnoreCase("4")) {
          binColour = "Green";
        }
        if (bins[i].equalsIgnoreCase("5")) {
          binColour = "Black";
        }
        if (bins[i].equalsIgnoreCase("6")) {
          binColour = "Green";
        }
        if (i == bins.length - 1) {
          mBins += "and " + binColour;
        } else if (i == bins.length - 2) {
          mBins += binColour + " ";
        } else {
          mBins += binColour + ", ";
        }

      }
    } else {

      // A single code maps to its name alone, for example "Blue bin is being emptied on " followed
      // by the date.
      if (bins[0].equalsIgnoreCase("1")) {
        mBins += "Black";
      }
      if (bins[0].equalsIgnoreCase("2")) {
        mBins += "Blue";
      }
      if (bins[0].equalsIgnoreCase("3")) {
        mBins += "Brown";
      }
      if (bins[0].equalsIgnoreCase("4")) {
        mBins += "Green";
      }
      if (bins[0].equalsIgnoreCase("5")) {
        mBins += "Black";
      }
      if (bins[0].equalsIgnoreCase("6")) {
        mBins += "Green";
      }

    }

    // Plural wording is used only when more than one code arrived.
    if (bins.length > 1) {
      Text = mBins + " bins are being emptied on " + date;
    } else {
      Text = mBins + " bin is being emptied on " + date;
    }

    Intent i = new Intent(context, Dashboard.class);
    // A receiver has no activity task of its own, so NEW_TASK is required; CLEAR_TASK makes
    // Dashboard start on a fresh task.
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    PendingIntent pi;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // Request code 0 with FLAG_UPDATE_CURRENT means every alarm reuses and updates one
      // PendingIntent.
      pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    } else {
      pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

      // The channel must exist before notify on O and later, and the builder names the same id
      // that createNotificationChannel registers.
      createNotificationChannel(context);

      Notification.Builder b = new Notification.Builder(context,
        NOTIFICATION_CHANNEL_ID + "-" + getNotificationSoundName(context));
      b.setAutoCancel(true);
      b.setTicker("Bin Collection Due");
      b.setContentTitle("Next Collection");
      b.setContentText(Text);
      b.setSmallIcon(R.drawable.ic_notification, 1);
      b.setColor(context.getResources().getColor(R.color.colorPrimary));

      b.setContentIntent(pi);

      b.setStyle(new Notification.BigTextStyle().bigText(Text));

      Log.i(NOTIFICATION_CHANNEL_ID, "Notification Fired (O)");

      // Fixed id 1, so a new alarm replaces any earlier reminder still showing.
      nm.notify(1, b.build());
    } else {
      NotificationCompat.Builder b = new NotificationCompat.Builder(
        context);
      b.setAutoCancel(true);
      b.setTicker("Bin Collection Due");
      b.setContentTitle("Next Collection");
      b.setContentText(Text);
      b.setSmallIcon(R.drawable.ic_notification);
      b.setColor(context.getResources().getColor(R.color.colorPrimary));

      b.setContentIntent(pi);

      b.setStyle(new NotificationCompat.BigTextStyle().bigText(Text));

      // Notification sound
      Uri sound = getNotificationSound(context);

      // An unknown pref_alert value yields null, which leaves the notification without a custom
      // sound.
      if (sound != null) {
        b.setSound(sound);
      }

      // Notification priority
      b.setPriority(Notification.PRIORITY_HIGH);

      Log.i(NOTIFICATION_CHANNEL_ID, "Notification Fired (< 0)");

      nm.notify(1, b.build());
    }
    // Runs after every posted notification, as well as on boot.
    ManagerBin.getInstance().init(context);
  }

  private String getNotificationSoundName(Context pContext) {
    SharedPreferences jSharedPrefs = PreferenceManager
      .getDefaultSharedPreferences(pContext);

    // Falls back to defaultsound.wav when the preference has never been set.
    return jSharedPrefs.getString("pref_alert", "defaultsound.wav");
  }

  private Uri getNotificationSound(Context pContext) {

    String value = getNotificationSoundName(pContext);

    Uri soundUri = null;

    if (value.equals("defaultsound.wav")) {
      soundUri = Uri.parse("android.resource://" + pContext.getPackageName()
        + "/" + R.raw.defaultsound);
    }

    if (value.equals("bin.mp3")) {
      soundUri = Uri.parse("android.resource://" + pContext.getPackageName()
        + "/" + R.raw.bin);
    }

    if (value.equals("glassinbin.mp3")) {
      soundUri = Uri.parse("android.resource://" + pContext.getPackageName()
        + "/" + R.raw.glassinbin);
    }

    if (value.equals("paperscrunch.mp3")) {
      soundUri = Uri.parse("android.resource://" + pContext.getPackageName()
        + "/" + R.raw.paperscrunch);
    }

    if (value.equals("papershredder.mp3")) {
      soundUri = Uri.parse("android.resource://" + pContext.getPackageName()
        + "/" + R.raw.papershredder);
    }

    return soundUri;
  }

  @RequiresApi(api = Build.VERSION_CODES.O)
  private void createNotificationChannel(Context pContext) {

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

      // The sound is part of the id because a channel's sound cannot change once the channel
      // exists, so a new sound needs a new channel.
      String channelId = NOTIFICATION_CHANNEL_ID + "-" + getNotificationSoundName(pContext);

      NotificationManager mNotificationManager = pContext.getSystemService(NotificationManager.class);

      List<NotificationChannel> notificationChannels = mNotificationManager.getNotificationChannels();

      // Replace any existing channels with one for the current sound
      for (NotificationChannel notificationChannel : notificationChannels) {
        // Deletes every channel the app has, not only earlier reminder channels.
        mNotificationManager.deleteNotificationChannel(notificationChannel.getId());
      }

      CharSequence name = "Collection Reminders";
      int importance = NotificationManager.IMPORTANCE_HIGH;
      NotificationChannel channel = new NotificationChannel(channelId, name, importance);
      channel.enableVibration(true);
      // Timings alternate off and on in milliseconds: zero-length gaps around buzzes of 300, 400
      // and 500, so 1200 ms of vibration in all.
      channel.setVibrationPattern(new long[]{0, 300, 0, 400, 0, 500});

      AudioAttributes audioAttributes = new AudioAttributes.Builder()
        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
        .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
        .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
        .build();

      Uri soundUri = getNotificationSound(pContext);

      if (soundUri != null) {
        // Without a matching file, no sound is set on the channel here.
        channel.setSound(soundUri, audioAttributes);
      }

      // Register the channel with the system
      mNotificationManager.createNotificationChannel(channel);
    }
  }
}
