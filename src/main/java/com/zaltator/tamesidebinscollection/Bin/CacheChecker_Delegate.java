/*
 * Callbacks through which CacheChecker reports the outcome of one last-update check.
 */
package com.zaltator.tamesidebinscollection.Bin;

public interface CacheChecker_Delegate
{
    public void cacheCheckerIsUpToDate();
    public void cacheCheckerRequiresCleaning(String newDate);
    public void cacheCheckerError();
    public void cacheCheckNoInternet();
}
