/*
 * Process-wide holder that fetches notification messages from the server, caches the latest reply
 * in memory and drives an app badge through broadcasts. Callers obtain the singleton with
 * getInstance and must call init before any other method, since init sets the context, the
 * Retrofit service and the SharedPreferences the rest read. fetchMessages clears the badge, posts
 * the stored device token and UPRN, and on success swaps in the new Messages_Items. getMessages
 * and getMessagesForAdapter return that object, and both return null until the first success.
 */
package com.zaltator.tamesidebinscollection.Message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManagerMessage {

    private static ManagerMessage instance;
    private ManagerMessageWebAPI.MessagesAPI webAPI;
    private Context context;
    private SharedPreferences sharedPref;
    private String TAG = "MESSAGES_API";
    private Messages_Items _messages = null;
    private Date _messagesLastFetched = null;

    private ManagerMessage () {

    }

    /**
     * Answers fetchMessages: exactly one of these runs per fetch.
     */
    interface ManagerMessageCallback {
        public void onMessagesFailed();
        public void onMessagesSuccess();
    }

    public static String BROADCAST_BADGE_RECEIVER = "dashboard.Badge";

    /**
     * Mirrors the last badge text broadcast, and is empty once cleared.
     */
    public String badgeValue = "";

    /**
     * Ignores null or empty titles: they send nothing and leave badgeValue unchanged. Otherwise it
     * broadcasts an Intent with action dashboard.Badge and the text under the extra badge.
     */
    public void updateBadge(String title) {
        if (title != null)
            if (title.length() > 0) {
                Intent intent = new Intent(BROADCAST_BADGE_RECEIVER);
                intent.putExtra("badge", title);
                context.sendBroadcast(intent);
                badgeValue = title;
            }
    }

    /**
     * Always broadcasts, with an empty badge extra, even when the badge was already clear.
     */
    public void clearBadge() {
        badgeValue = "";
        Intent intent = new Intent(BROADCAST_BADGE_RECEIVER);
        intent.putExtra("badge","");
        context.sendBroadcast(intent);
    }


    /**
     * Created lazily on the first call; every later call gets the same object.
     */
    public static ManagerMessage getInstance(){
        if (instance == null) {
            instance = new ManagerMessage();
        }
        return instance;
    }

    public void init(Context context) {
        // The application's context: a screen's would be kept alive by this singleton.
        this.context = context.getApplicationContext();
        // The service is built here, so it uses whatever base URL ManagerReportWebAPI.serverUrl
        // gives at init time.
        webAPI = ManagerMessageWebAPI.getClient().create(ManagerMessageWebAPI.MessagesAPI.class);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    // Return the messages cached data.
    public Messages_Items getMessagesForAdapter() {
        return _messages;
    }

    // Return the messages cached data.
    public Messages_Items getMessages() {
        return _messages;
    }

    // Will talk to server to fetch latest data.
    public void fetchMessages(final ManagerMessageCallback callback) {

        // The badge is cleared before the request starts, so it stays cleared even if the fetch
        // fails.
        clearBadge();

        // Missing preferences are sent as empty strings, not null.
        String deviceToken = sharedPref.getString("deviceToken", "");
        String prefAddressUPRN = sharedPref.getString("pref_address_uprn", "");

        // devmode is always sent as 0.
        final Call<Messages_Items> call = webAPI.getMessages(new ManagerMessageWebAPI.MessagesRequest("0", deviceToken, prefAddressUPRN));

        // enqueue runs the request off the calling thread; Retrofit on Android delivers these
        // callbacks on the main thread.
        call.enqueue(new Callback<Messages_Items>() {
            @Override
            public void onResponse(Call<Messages_Items> call, Response<Messages_Items> response) {
                // An HTTP error status has no body: a failure, and the cached messages stay.
                if (response.body() == null) {
                    callback.onMessagesFailed();
                    return;
                }
                _messages = response.body();
                // Records when the last successful fetch finished.
                _messagesLastFetched = new Date();
                callback.onMessagesSuccess();
            }

            @Override
            public void onFailure(Call<Messages_Items> call, Throwable t) {
                // Cancels the failed call before reporting; the cached messages stay as they were.
                call.cancel();
                callback.onMessagesFailed();
            }
        });

    }

}
