/*
 * Builds the Retrofit client for the report web service and declares its endpoints. getClient
 * makes a fresh OkHttp client that logs bodies in debuggable builds only, a Gson converter that
 * writes nulls, and a base URL passed through serverUrl. It keeps the newest client in a static
 * field. ManagerReportAPI lists seven POST calls, each sending one request object as its body and
 * reading one response object back.
 */
package com.zaltator.tamesidebinscollection.Report;

import android.content.pm.ApplicationInfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zaltator.tamesidebinscollection.App;
import com.zaltator.tamesidebinscollection.Bin.ManagerBinWebAPI;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportCategories;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportConfigRequest;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportDeleteRequest;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportFollowJobRequest;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportFollowJobResponse;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportInYourAreaRequest;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportInYourAreaResponse;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportItemRequest;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportItemResponse;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportSubmit;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportSubmitResponse;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportUnfollowJobRequest;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class ManagerReportWebAPI {

    /**
     * The trailing slash is needed: Retrofit resolves the relative paths of ManagerReportAPI
     * against this base and rejects a base URL whose path does not end in "/".
     */
    private static final String SERVER_URL = "https://lite.tameside.gov.uk/ReportIt/ReportService.svc/";
    private static Retrofit retroFit;

    /**
     * Returns the given service URL with its scheme and host replaced by the "council.url" system
     * property (scheme://host[:port]) when that is set, for example to point the app at a test
     * server; otherwise the URL is returned as it is. All three web APIs build their base URL here.
     */
    public static String serverUrl(String defaultUrl) {
        // An unset property and an empty one are treated alike and leave the URL as given.
        String councilUrl = System.getProperty("council.url", "");
        if (councilUrl.length() == 0) {
            return defaultUrl;
        }
        return defaultUrl.replaceFirst("^[a-z]+://[^/]+", councilUrl.replaceFirst("/+$", ""));
    }

    /**
     * Each call builds a new client and overwrites retroFit, so a change to the council.url
     * property takes effect on the next call rather than being fixed at first use.
     */
    static Retrofit getClient() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                ManagerBinWebAPI.largeLog("TamesideReportAPI", message);
            }
        });

        // Bodies carry names, addresses and the device token: only a debuggable build logs them.
        httpLoggingInterceptor.setLevel((App.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .build();

        // serializeNulls makes Gson write unset request fields as JSON null instead of leaving
        // them out.
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();

        retroFit = new Retrofit.Builder()
                .baseUrl(serverUrl(SERVER_URL))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build();

        return retroFit;
    }

    /**
     * Every endpoint is a POST relative to the base URL, with the Gson body sent under a
     * text/plain Content-Type header. deleteJob and unfollowJob answer with the same
     * ReportItemResponse type as previousReports.
     */
    interface ManagerReportAPI {

        @POST("GetConfig")
        @Headers("Content-Type: text/plain")
        Call<ReportCategories> getConfig(
                @Body ReportConfigRequest request
        );

        @POST("SubmitReport")
        @Headers("Content-Type: text/plain")
        Call<ReportSubmitResponse> submitReport(
                @Body ReportSubmit request
        );

        @POST("PreviousReports")
        @Headers("Content-Type: text/plain")
        Call<ReportItemResponse> previousReports(
                @Body ReportItemRequest request
        );

        @POST("JobsNearMe")
        @Headers("Content-Type: text/plain")
        Call<ReportInYourAreaResponse> jobsNearMe(
                @Body ReportInYourAreaRequest request
        );

        @POST("DeleteJob")
        @Headers("Content-Type: text/plain")
        Call<ReportItemResponse> deleteJob(
                @Body ReportDeleteRequest request
        );

        @POST("FollowJob")
        @Headers("Content-Type: text/plain")
        Call<ReportFollowJobResponse> followJob(
                @Body ReportFollowJobRequest request
        );

        @POST("UnfollowJob")
        @Headers("Content-Type: text/plain")
        Call<ReportItemResponse> unfollowJob(
                @Body ReportUnfollowJobRequest request
        );

    }

}
