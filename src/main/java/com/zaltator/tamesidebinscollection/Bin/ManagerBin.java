/*
 * Keeps one shared manager that loads stored bin collections, keeps the push token current and
 * refreshes collection dates from the web service. checkCacheForNewData, reached from checkToken
 * or checkCacheForNewDataFromStart, creates a CacheChecker with this object as delegate, and each
 * delegate callback here ends in downloadBinCollection; forceFetchData skips that check. A
 * download posts the saved address id and device details through Retrofit, stores the returned
 * items with the StoreBins background task, reschedules the reminder and broadcasts a refresh. The
 * isFetchingBinData flag, default preferences and the ManagerBinData store are the shared state,
 * and init must run before a fetch because it sets the context, API client and alarm manager.
 */
package com.zaltator.tamesidebinscollection.Bin;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zaltator.tamesidebinscollection.Bin.Objects.CollectionRequest;
import com.zaltator.tamesidebinscollection.Bin.Objects.CollectionResponse;
import com.zaltator.tamesidebinscollection.Bin.Objects.CollectionResponseItem;
import com.zaltator.tamesidebinscollection.Bin.Objects.PostcodeLookupRequest;
import com.zaltator.tamesidebinscollection.Bin.Objects.PostcodeLookupResponse;
import com.zaltator.tamesidebinscollection.Bin.Objects.PostcodeLookupResponseItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManagerBin implements CacheChecker_Delegate {
    /**
     * Created on the first getInstance call; every caller shares it, so the fields below are
     * app-wide state.
     */
    private static ManagerBin instance = null;
    /**
     * Intent action for every broadcast sent by this class; the refresh constant below travels as
     * its "message" extra, not as an action.
     */
    public static String BROADCAST_BINCOLLECTION_RECEIVER = "ManagerBin.Collections";
    public static String BROADCAST_BINCOLLECTION_RECEIVER_REFRESH = "ManagerBin.Collections.Refresh";

    public  ManagerBinData binDataStore;
    private Context context;
    private ManagerBinWebAPI.ManagerBinAPI webAPI;
    private CacheChecker cacheChecker;
    private AlarmManager am;
    /**
     * Default preferences; set by init, or on demand by setToken and the settings checks when
     * still null.
     */
    SharedPreferences sharedPref;

    /**
     * True from downloadBinCollection until doBackgroundStoreDone; a download requested meanwhile
     * is dropped, not queued.
     */
    private Boolean isFetchingBinData = false;

    /**
     * Receivers registered for BROADCAST_BINCOLLECTION_RECEIVER read the "message" extra; only the
     * refresh value is sent from this class.
     */
    private void broadcastMessage(String message){
        Log.i("tameside", "Broadcasting: " + message);
        Intent intent = new Intent(BROADCAST_BINCOLLECTION_RECEIVER);
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
        Log.i("tameside", "Broadcast: " + message);
    }

    private ManagerBin() {}

    public static ManagerBin getInstance() {
        if(instance == null) instance = new ManagerBin();

        return instance;
    }

    /**
     * Loads stored bins, broadcasts a refresh so any listener can show cached data at once, then
     * reschedules the reminder and checks the push token. A later call reloads the same store, which
     * the open tabs hold.
     */
    public void init(Context _context){
        this.context = _context;
        if (binDataStore == null) binDataStore = new ManagerBinData(this.context);
        webAPI = ManagerBinWebAPI.getClient().create(ManagerBinWebAPI.ManagerBinAPI.class);

        am = (AlarmManager)this.context.getSystemService(Context.ALARM_SERVICE);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.context);
        // Hands over the alarm manager that localNotificationsCreate below needs, and reloads the
        // items from preferences.
        binDataStore.init(am);
        broadcastMessage(BROADCAST_BINCOLLECTION_RECEIVER_REFRESH);
        binDataStore.localNotificationsCreate();
        checkToken();
    }

    /**
     * Compares the current Firebase token with the one last saved under deviceToken; only a change
     * stores the new token and starts a cache check, so the next collection request carries it.
     * Any exception is only logged and the stored token stays as it was.
     */
    public void checkToken() {

        String currentToken = sharedPref.getString("deviceToken","");


        try
        {
            String firebaseToken = FirebaseInstanceId.getInstance().getToken();

            Log.i("tameside", "Checking Token: " + currentToken);
            Log.i("tameside", "Current Token: " + firebaseToken);
            if (firebaseToken != null && currentToken != null)
                if (!firebaseToken.equals(currentToken)) {
                    setToken(firebaseToken);
                    checkCacheForNewData();
                }
        }
        catch (Exception ex)
        {
            Log.i("tameside", "firebase instance is null, unable to get token...");
        }


    }

    /**
     * Null tokens are ignored. commit writes synchronously, so doBackgroundUpdate reading
     * deviceToken right after sees the new value.
     */
    public void setToken(String newToken) {
        if (newToken != null) {
            if (sharedPref == null)
                sharedPref = PreferenceManager.getDefaultSharedPreferences(this.context);

            SharedPreferences.Editor prefsEditor = sharedPref.edit();
            prefsEditor.putString("deviceToken", "");
            prefsEditor.putString("deviceToken", newToken);
            prefsEditor.commit();

        }
    }

    /**
     * Replaces any earlier checker held in cacheChecker; the saved cache date is empty when none
     * has been stored yet.
     */
    public void checkCacheForNewData() {
        //fetch store cache date
        String cacheDate = sharedPref.getString("binCacheDate", "");
        cacheChecker = new CacheChecker(this, cacheDate);
    }

    public void checkCacheForNewDataFromStart() {

        //only fetch if require and account settings set
        if(hasRequiredSettings()) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.UK);

            Date dateNow = new Date();

            //retrieve last updated date
            String cacheDateLastActive = sharedPref.getString("cacheDateLastActive", "");

            // The parsed stamp is not kept; a missing or unreadable one only logs a
            // ParseException, and either way updateCacheAndFetchData overwrites it with the
            // current time.
            try {
                sdf.parse(cacheDateLastActive);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            //check cache
            updateCacheAndFetchData(sdf, dateNow);
        }
    }

    /**
     * Drops the last-active stamp and downloads at once without a CacheChecker;
     * downloadBinCollection still refuses while a download runs or when no address is set.
     */
    public void forceFetchData() {
        //fetch data now
        SharedPreferences.Editor prefsEditor = sharedPref.edit();
        prefsEditor.remove("cacheDateLastActive");
        prefsEditor.commit();

        downloadBinCollection();
    }

    /**
     * The stamp is written before the check and not undone, so it records the latest start-up
     * check even if the download later fails.
     */
    private void updateCacheAndFetchData(SimpleDateFormat sdf, Date dateNow) {
        SharedPreferences.Editor prefsEditor = sharedPref.edit();
        prefsEditor.putString("cacheDateLastActive", "");
        prefsEditor.putString("cacheDateLastActive", sdf.format(dateNow));
        prefsEditor.commit();

        //check cache
        checkCacheForNewData();
    }

    public boolean hasRequiredSettings() {
        return this.hasRequiredSettings(null);
    }

    /**
     * True only when a non-empty address id is saved under pref_address_uprn. Given a context
     * before init has run, it runs the full init first, which also broadcasts a refresh and may
     * schedule the reminder.
     */
    public boolean hasRequiredSettings(Context context){
        //set context if none set
        if(this.context == null && context != null) getInstance().init(context);

        if (sharedPref == null)
            sharedPref = PreferenceManager.getDefaultSharedPreferences(this.context);

        String UPRN = sharedPref.getString("pref_address_uprn", "");

        return UPRN.length() > 0;
    }

    public boolean hasRequiredNameSettings() {
        return this.hasRequiredNameSettings(null);
    }

    /**
     * Both names must be non-empty after spaces are removed, so a name typed as only spaces counts
     * as missing.
     */
    public boolean hasRequiredNameSettings(Context context){
        //set context if none set
        if(this.context == null && context != null) getInstance().init(context);

        if (sharedPref == null)
            sharedPref = PreferenceManager.getDefaultSharedPreferences(this.context);

        String forename = sharedPref.getString("pref_report_forename", "");
        String surname = sharedPref.getString("pref_report_surname", "");

        forename = forename.replace(" ", "");
        surname = surname.replace(" ", "");

        return forename.length() > 0 & surname.length() > 0;
    }

    @Override
    public void cacheCheckerRequiresCleaning(String cacheDate) {
        //destroy the bindata
        binDataStore.clear();

        //store new cache date
        SharedPreferences.Editor prefsEditor = sharedPref.edit();
        prefsEditor.putString("binCacheDate", "");
        prefsEditor.putString("binCacheDate", cacheDate);
        prefsEditor.commit();

        //refetch bins data
        isFetchingBinData = false;
        downloadBinCollection();
    }

    @Override
    public void cacheCheckerIsUpToDate() {
        downloadBinCollection();
    }

    @Override
    public void cacheCheckerError() {
        // A failed check is handled like an up-to-date cache, so bins are still fetched.
        downloadBinCollection();
    }

    @Override
    public void cacheCheckNoInternet() {
        Toast.makeText(context, "No internet connection!", Toast.LENGTH_LONG).show();
        downloadBinCollection();
    }

    //postcode lookup
    public interface PostcodeLookupCallback {
        void onPostcodeLookupDone(List<PostcodeLookupResponseItem> addresses);
    }

    /**
     * Asks the server for the addresses of a postcode. The callback gets null when the call fails,
     * and may run off the main thread.
     */
    public void postcodeLookup(String postcode, final PostcodeLookupCallback callback) {
        PostcodeLookupRequest webRequest = new PostcodeLookupRequest();
        webRequest.postcode = postcode;

        webAPI.postcodeLookup(webRequest).enqueue(new Callback<PostcodeLookupResponse>() {
            @Override
            public void onResponse(Call<PostcodeLookupResponse> call, Response<PostcodeLookupResponse> response) {
                PostcodeLookupResponse body = response.body();
                // An HTTP error leaves body null and a missing result also gives null, so callers
                // handle every failure as one null case.
                callback.onPostcodeLookupDone((body == null || body.result == null) ? null : body.result.items);
            }

            @Override
            public void onFailure(Call<PostcodeLookupResponse> call, Throwable t) {
                callback.onPostcodeLookupDone(null);
            }
        });
    }
    //end postcode lookup

    //bin collection
    protected void downloadBinCollection() {
        // isFetchingBinData stops overlapping downloads; doBackgroundStoreDone() clears it when a
        // download ends, stored, empty or failed.
        if(isFetchingBinData == true || this.hasRequiredSettings() == false) {
            // With no address nothing is fetched, but listeners are told, so a pull to refresh ends.
            if (this.hasRequiredSettings() == false) broadcastMessage(BROADCAST_BINCOLLECTION_RECEIVER_REFRESH);
            return;
        }

        // Set before the request is queued, so a second call during the network round trip returns
        // early.
        isFetchingBinData = true;

        doBackgroundUpdate();
    }

    /**
     * Builds the collection request from the saved address id and device token plus app details
     * and queues it; the response or failure arrives later through a Retrofit callback.
     */
    protected void doBackgroundUpdate() {
        String UPRN = sharedPref.getString("pref_address_uprn", "");
        String deviceToken = sharedPref.getString("deviceToken", "");

        CollectionRequest webRequest = new CollectionRequest();
        webRequest.UPRN = UPRN;
        webRequest.deviceToken = deviceToken;
        webRequest.testMode = "false";


        //device details
        try {
            // If the package lookup fails, appVersion stays unset and the request is still sent.
            webRequest.appVersion = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        boolean areNotificationsEnabled = (NotificationManagerCompat.from(context).areNotificationsEnabled());
        // Whether the user allows this app's notifications, sent as "1" or "0".
        webRequest.notificationsEnabled = (areNotificationsEnabled) ? "1" : "0" ;

        webRequest.operatingSystemId = "2";


        Call<CollectionResponse> binCollection = webAPI.getBinCollection(webRequest);

        binCollection.enqueue(new Callback<CollectionResponse>() {
            @Override
            public void onResponse(Call<CollectionResponse> call, Response<CollectionResponse> response) {
                // A null body ends the fetch without storing anything; listeners still refresh.
                if(response.body() == null)
                {
                    call.cancel();
                    doBackgroundStoreDone(0);
                    return;
                }

                CollectionResponse item = response.body();

                // doBackgroundStoreDone runs only after StoreBins finishes, which keeps the busy
                // flag set while the store is written.
                doBackgroundUpdateDone(item.result.items);
            }

            @Override
            public void onFailure(Call<CollectionResponse> call, Throwable t) {
                // On a network or conversion failure the fetch ends with zero added, so the flag
                // clears and listeners still refresh.
                call.cancel();
                doBackgroundStoreDone(0);
            }
        });
    }
    protected void doBackgroundUpdateDone(List<CollectionResponseItem> collectionBins) {
        //store data
        new StoreBins(binDataStore).execute(collectionBins);
    }
    /**
     * localNotificationsCreate runs sortDesc when reminders are on, so the store is pruned and
     * saved again before listeners are told to reload.
     */
    protected void doBackgroundStoreDone(Integer addedBins) {
        binDataStore.localNotificationsCreate();
        Log.i("tamesideBins", "Added " + addedBins + " new bin collections...");

        isFetchingBinData = false;

        broadcastMessage(BROADCAST_BINCOLLECTION_RECEIVER_REFRESH);

    }

    /**
     * Writes downloaded items off the main thread; onPostExecute returns the count of new dates to
     * doBackgroundStoreDone on the main thread.
     */
    public class StoreBins extends AsyncTask<List<CollectionResponseItem>, Void, Integer> {
        ManagerBinData bdStore;
        public StoreBins(ManagerBinData binDataStore) { bdStore = binDataStore;}

        @Override
        protected Integer doInBackground(List<CollectionResponseItem>... params) {
            Integer counter = 0;

            Log.i("tamesideBins", "Store Purge");
            // The purge drops items more than 30 days old, so the size check below counts only
            // recent ones; its result is not used.
            bdStore.purge();

            //get current bin store item count
            Integer binItemCount = bdStore.count();

            Log.i("tamesideBins", "Current Store: " + binItemCount);

            List<CollectionResponseItem> binsList = null;

            if (params != null) {
                binsList = params[0];

                // Nothing is added once 16 or more items remain after the purge: with 18 left the
                // whole download is skipped, with 10 every item goes to itemAdd.
                if(binsList != null && binItemCount < 16)
                {
                    for (int i = 0; i < binsList.size(); i++) {
                        CollectionResponseItem r = binsList.get(i);

                        // itemAdd returns true only for a date not yet stored; a new bin on an
                        // existing date is merged but not counted.
                        if (bdStore.itemAdd(r.collectionDate(), r.binType ) == true){
                            counter++;
                        }
                    }
                }
            }

            //sort
            bdStore.sortDesc();

            // sortDesc has pruned past dates and capped the store at 16, so fewer may remain than
            // were added; the smaller is reported, e.g. 20 added with 16 kept gives 16.
            return (counter > bdStore.count()) ? bdStore.count() : counter;
        }

        @Override
        protected void onPostExecute(Integer result) {
            doBackgroundStoreDone(result);
        }
    }

    //end bin collection

}
