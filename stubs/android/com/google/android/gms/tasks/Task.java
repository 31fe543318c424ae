// Stand-in for Google Play services' tasks Task (a host service, not rebuilt; written from its callers).
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * A finished piece of work: successful with its result, or failed. Success listeners are called on
 * the main thread once the current work is done.
 */
public class Task<TResult> {

    private final boolean successful;
    private final TResult result;

    public Task(boolean successful, TResult result) {
        this.successful = successful;
        this.result = result;
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        if (successful) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        }
        return this;
    }
}
