// Stand-in for Google Play services' location LocationRequest (a host service, not rebuilt; written from its callers).
package com.google.android.gms.location;

/**
 * What updates are wanted: high accuracy uses every location provider, GPS included; updates come
 * at most once per fastest interval (milliseconds).
 */
public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    int priority;
    long fastestInterval;

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Ignored here; the real request keeps the interval.
     */
    public void setInterval(long millis) {
    }

    public void setFastestInterval(long millis) {
        fastestInterval = millis;
    }
}
