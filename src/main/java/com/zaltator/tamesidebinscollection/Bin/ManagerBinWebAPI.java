/*
 * Builds the Retrofit client for the bin collection service and declares its five POST endpoints.
 * getClient sets up three things: an OkHttp client whose logging interceptor sends each log line
 * through largeLog, a Gson that writes nulls, and a base URL made by passing SERVER_URL through
 * ManagerReportWebAPI.serverUrl. Callers turn the returned Retrofit into a ManagerBinAPI with
 * create. Each call builds a fresh Retrofit and overwrites the static retroFit field, so
 * App.getAppContext() must already return a context whenever it runs.
 */
package com.zaltator.tamesidebinscollection.Bin;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zaltator.tamesidebinscollection.App;
import com.zaltator.tamesidebinscollection.Bin.Objects.CacheResponse;
import com.zaltator.tamesidebinscollection.Bin.Objects.CollectionRequest;
import com.zaltator.tamesidebinscollection.Bin.Objects.CollectionResponse;
import com.zaltator.tamesidebinscollection.Bin.Objects.PostcodeLookupRequest;
import com.zaltator.tamesidebinscollection.Bin.Objects.PostcodeLookupResponse;
import com.zaltator.tamesidebinscollection.Bin.Objects.ReportBinsRequest;
import com.zaltator.tamesidebinscollection.Bin.Objects.ReportBinsResponse;
import com.zaltator.tamesidebinscollection.Bin.Objects.RequestBinsRequest;
import com.zaltator.tamesidebinscollection.Bin.Objects.RequestBinsResponse;
import com.zaltator.tamesidebinscollection.Report.ManagerReportWebAPI;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class ManagerBinWebAPI {

    private static final String TAG = "BinWebRequest";
    private static final String SERVER_URL = "https://lite.tameside.gov.uk/BinCollections/CollectionService.svc/";
    private static Retrofit retroFit;

    /**
     * Splits content into chunks of at most 4000 characters, logging each at info level and
     * recursing on the rest: 9000 characters give calls of 4000, 4000 and 1000. content must be
     * non-null.
     */
    public static void largeLog(String tag, String content) {
        if (content.length() > 4000) {
            Log.i(tag, content.substring(0, 4000));
            largeLog(tag, content.substring(4000));
        } else {
            Log.i(tag, content);
        }
    }

    static Retrofit getClient() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                largeLog("TamesideBinAPI", message);
            }
        });

        // Bodies carry names, addresses and the device token: only a debuggable build logs them.
        httpLoggingInterceptor.setLevel((App.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        // Every request and response passes through the logging interceptor, so a debuggable build
        // writes each body out through largeLog.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .build();

        // serializeNulls makes every request field appear in the JSON, as null when unset, instead
        // of being left out.
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();

        // Retrofit rejects a base URL whose path does not end in a slash; endpoint names such as
        // GetBinCollection resolve relative to it.
        retroFit = new Retrofit.Builder()
                .baseUrl(ManagerReportWebAPI.serverUrl(SERVER_URL))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build();

        return retroFit;
    }

    /**
     * Every endpoint is a POST whose header declares the body as text/plain while the Gson
     * converter writes it as JSON; replies are parsed by Gson into the Objects types.
     */
    interface ManagerBinAPI {

        @POST("GetBinCollection")
        @Headers("Content-Type: text/plain")
        Call<CollectionResponse> getBinCollection(
                @Body CollectionRequest request
        );

        /**
         * Posts with no request body; the reply carries a single lastUpdate string.
         */
        @POST("GetLastUpdate")
        @Headers("Content-Type: text/plain")
        Call<CacheResponse> getLastUpdate();

        @POST("PostcodeLookup")
        @Headers("Content-Type: text/plain")
        Call<PostcodeLookupResponse> postcodeLookup(
                @Body PostcodeLookupRequest request
        );

        @POST("RequestBins")
        @Headers("Content-Type: text/plain")
        Call<RequestBinsResponse> requestBins(
                @Body RequestBinsRequest request
        );

        @POST("ReportBins")
        @Headers("Content-Type: text/plain")
        Call<ReportBinsResponse> reportBins(
                @Body ReportBinsRequest request
        );

    }

}
