/*
 * Asks the web API for the server's last-update stamp and compares it with the stored cache date,
 * then reports the outcome to a delegate. The request starts in the constructor, so creating an
 * instance is enough and the result arrives later as one delegate call. A null stamp means no
 * internet, and a case-insensitive match means up to date. A different or empty stamp asks for
 * cleaning with the server's stamp. A missing body keeps the cache, and a failed call reports an
 * error.
 */
package com.zaltator.tamesidebinscollection.Bin;

import com.zaltator.tamesidebinscollection.Bin.Objects.CacheResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CacheChecker
{
    private CacheChecker_Delegate ccd;
    private ManagerBinWebAPI.ManagerBinAPI webAPI;
    private String pref_cacheDate;

    /**
     * The delegate and the stored date are set before the call is enqueued, because the callback
     * reads both of them.
     */
    public CacheChecker(CacheChecker_Delegate inCCD, String inPref_cacheDate)
    {
        ccd = inCCD;
        pref_cacheDate = inPref_cacheDate;

        webAPI = ManagerBinWebAPI.getClient().create(ManagerBinWebAPI.ManagerBinAPI.class);

        webAPI.getLastUpdate().enqueue(new Callback<CacheResponse>()
        {
            @Override
            public void onResponse(Call<CacheResponse> call, Response<CacheResponse> response)
            {
                if (response.body() != null)
                {
                    CacheResponse cacheResult = response.body();
                    if (cacheResult != null)
                    {
                        if (cacheResult.lastUpdate == null)
                        {
                            ccd.cacheCheckNoInternet();
                        }
                        else if (cacheResult.lastUpdate.length() > 0)
                        {
                            // The comparison ignores case, so stamps that differ only in letter
                            // case count as up to date.
                            if (cacheResult.lastUpdate.equalsIgnoreCase(pref_cacheDate))
                                ccd.cacheCheckerIsUpToDate();
                            else
                                ccd.cacheCheckerRequiresCleaning(cacheResult.lastUpdate);
                        }
                        else
                        {
                            // An empty stamp also asks for cleaning and passes the empty string as
                            // the new date.
                            ccd.cacheCheckerRequiresCleaning(cacheResult.lastUpdate);
                        }
                    }
                    else
                    {
                        ccd.cacheCheckerIsUpToDate();
                    }
                }
                else
                {
                    // No response body: keep the current cache
                    ccd.cacheCheckerIsUpToDate();
                }

            }

            // Network or conversion failures end here and give an error, which is distinct from
            // the no-internet case.
            @Override
            public void onFailure(Call<CacheResponse> call, Throwable t)
            {
                call.cancel();
                ccd.cacheCheckerError();
            }
        });
    }

}
