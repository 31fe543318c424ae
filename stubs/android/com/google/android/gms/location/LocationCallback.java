// Stand-in for Google Play services' location LocationCallback (a host service, not rebuilt; written from its callers).
package com.google.android.gms.location;

public abstract class LocationCallback {

    public abstract void onLocationResult(LocationResult locationResult);
}
