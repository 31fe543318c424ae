// Stand-in for Google Play services' tasks OnSuccessListener (a host service, not rebuilt; written from its callers).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}
