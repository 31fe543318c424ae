// Stand-in for Firebase's FirebaseInstanceId (a host push-token service, not rebuilt; written from its callers).
package com.google.firebase.iid;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zaltator.tamesidebinscollection.App;

import java.util.UUID;

/**
 * The app's instance id: a random id made on first use and kept in the app's default preferences.
 */
public class FirebaseInstanceId {

    private static final String PREFERENCE_KEY = "firebase_instance_id";
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * Never null here, unlike Firebase, whose token can be null.
     */
    public synchronized String getToken() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
        String token = preferences.getString(PREFERENCE_KEY, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString(PREFERENCE_KEY, token).apply();
        }
        return token;
    }
}
