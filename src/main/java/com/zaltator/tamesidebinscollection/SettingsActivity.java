/*
 * Shows a preference screen where entering a postcode starts an address lookup through ManagerBin,
 * whose results fill and open the address list. Picking an address stores its UPRN and text,
 * clears the stored collections and fetches new ones. While the screen is resumed, a change to any
 * pref_reminder_ key makes the bin store recreate its local notifications.
 */
package com.zaltator.tamesidebinscollection;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.Toast;

import com.zaltator.tamesidebinscollection.Bin.ManagerBin;
import com.zaltator.tamesidebinscollection.Bin.Objects.PostcodeLookupResponseItem;
import com.zaltator.tamesidebinscollection.Misc.BaseActivity;

import java.util.List;

/**
 * Name, address and reminder settings, stored under the pref_* keys the rest of the app reads.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Settings");

        // Only a first start adds the fragment; after recreation the framework restores it.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

        private ListPreference addressPreference;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);

            final EditTextPreference postcodePreference = (EditTextPreference) findPreference("pref_address_postcode");
            // The summary starts as the stored postcode and is set by hand on each change.
            postcodePreference.setSummary(postcodePreference.getText());
            postcodePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    postcodePreference.setSummary((String) newValue);
                    // The lookup starts whenever a value is confirmed, empty ones included;
                    // returning true lets the preference store the text.
                    lookupAddresses((String) newValue);
                    return true;
                }
            });

            // The address list is only filled by a postcode lookup, so it stays closed until one
            // has found addresses; until then it shows the address chosen before.
            addressPreference = (ListPreference) findPreference("pref_address_uprn");
            addressPreference.setSummary(getPreferenceManager().getSharedPreferences().getString("pref_address_text", ""));
            addressPreference.setEnabled(false);
            addressPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String uprn = (String) newValue;
                    // newValue is one of the UPRNs set by showAddresses, so its index picks the
                    // matching address text; the list cannot open before those values exist.
                    String text = addressPreference.getEntries()[addressPreference.findIndexOfValue(uprn)].toString();

                    // commit writes both keys at once, before the store is cleared and refetched
                    // below. Returning true then also lets the preference save the same UPRN.
                    getPreferenceManager().getSharedPreferences().edit()
                            .putString("pref_address_uprn", uprn)
                            .putString("pref_address_text", text)
                            .commit();
                    addressPreference.setSummary(text);

                    // The stored collections belong to the old address, so they are replaced.
                    ManagerBin.getInstance().binDataStore.clear();
                    ManagerBin.getInstance().forceFetchData();
                    return true;
                }
            });
        }

        @Override
        public void onResume() {
            super.onResume();
            // Registered only while the screen is resumed, so reminder changes made while it is
            // paused do not reach onSharedPreferenceChanged.
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

        /**
         * Runs after a change is stored, so the reminder is set again from the new values.
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // The key can be null when the preferences are cleared on newer Android versions, so
            // it is checked before startsWith. The address keys written above do not match the
            // prefix.
            if (key != null && key.startsWith("pref_reminder_")) {
                ManagerBin.getInstance().binDataStore.localNotificationsCreate();
            }
        }

        protected void lookupAddresses(String postcode) {
            // The activity is captured now because getActivity may return null by the time the
            // lookup answers.
            final Activity activity = getActivity();

            ManagerBin.getInstance().postcodeLookup(postcode, new ManagerBin.PostcodeLookupCallback() {
                @Override
                public void onPostcodeLookupDone(final List<PostcodeLookupResponseItem> addresses) {
                    // The answer can arrive on a network thread; the list and messages need the
                    // main thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAddresses(activity, addresses);
                        }
                    });
                }
            });
        }

        protected void showAddresses(Activity activity, List<PostcodeLookupResponseItem> addresses) {
            // Null marks a failed lookup and an empty list means no match. In both cases the
            // earlier entries and enabled state are kept.
            if (addresses == null) {
                Toast.makeText(activity, "Unable to look up the postcode. Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
                return;
            }
            if (addresses.size() == 0) {
                Toast.makeText(activity, "No address was found for this postcode.", Toast.LENGTH_LONG).show();
                return;
            }

            // entries and values share indexes, so entry i shows the address whose UPRN is value
            // i, as findIndexOfValue in the change listener expects.
            String[] entries = new String[addresses.size()];
            String[] values = new String[addresses.size()];
            for (int i = 0; i < addresses.size(); i++) {
                entries[i] = addressText(addresses.get(i));
                values[i] = addresses.get(i).UPRN;
            }

            addressPreference.setEntries(entries);
            addressPreference.setEntryValues(values);
            addressPreference.setEnabled(true);
            addressPreference.setSummary("Choose your address");
        }

        /**
         * Joins the address parts that are given, e.g. "1, High Street, Ashton-under-Lyne, OL6 6AA".
         */
        protected String addressText(PostcodeLookupResponseItem address) {
            // Blank and null parts are skipped and the rest are trimmed, with a comma only between
            // parts. For example " 1 ", null, " Mill Lane ", "", "AB1 2CD" gives "1, Mill Lane,
            // AB1 2CD", and all parts empty gives an empty string.
            String text = "";
            for (String part : new String[]{address.property, address.street, address.locality, address.town, address.postcode}) {
                if (part != null && part.trim().length() > 0) {
                    text += (text.length() > 0 ? ", " : "") + part.trim();
                }
            }
            return text;
        }
    }
}
