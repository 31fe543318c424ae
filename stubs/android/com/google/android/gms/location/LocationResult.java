// Stand-in for Google Play services' location LocationResult (a host service, not rebuilt; written from its callers).
package com.google.android.gms.location;

import android.location.Location;

/**
 * One location update, as LocationManager delivered it.
 */
public final class LocationResult {

    private final Location location;

    LocationResult(Location location) {
        this.location = location;
    }

    public Location getLastLocation() {
        return location;
    }
}
