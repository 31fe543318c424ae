/*
 * Builds the Retrofit client for the notification service and declares its single notifications
 * endpoint, whose body is a MessagesRequest. getClient builds a new OkHttp client and Retrofit on
 * each call, stores it in retroFit and returns it. The base URL is SERVER_URL passed through
 * ManagerReportWebAPI.serverUrl.
 */
package com.zaltator.tamesidebinscollection.Message;

import com.zaltator.tamesidebinscollection.Report.ManagerReportWebAPI;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class ManagerMessageWebAPI {

    private static final String TAG = "MessagesWebRequest";
    private static final String SERVER_URL = "https://lite.tameside.gov.uk/cab2/incab.svc/";
    private static Retrofit retroFit;

    static Retrofit getClient() {

        // No level is set, so the interceptor stays at its default of NONE and logs nothing.
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .build();

        retroFit = new Retrofit.Builder()
                .baseUrl(ManagerReportWebAPI.serverUrl(SERVER_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        return retroFit;
    }


    interface MessagesAPI {
        @POST("notifications")
        @Headers("Content-Type: text/plain")
        Call<Messages_Items> getMessages (
                @Body MessagesRequest request
        );
    }

    /**
     * Serialized by Gson from its field names, which gives the keys devmode, devicetoken and uprn.
     */
    static class MessagesRequest {
        final String devmode;
        final String devicetoken;
        final String uprn;

        MessagesRequest (
            String devmode,
            String devicetoken,
            String uprn
        ) {
            this.devmode = devmode;
            this.devicetoken = devicetoken;
            this.uprn = uprn;
        }
    }

}
