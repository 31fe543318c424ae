// Stand-in for Google Play services' location SettingsClient (a host service, not rebuilt; written from its callers).
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;

public class SettingsClient {

    private final LocationManager locationManager;

    SettingsClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Succeeds when LocationManager has an enabled provider for every request, fails otherwise.
     */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        for (LocationRequest locationRequest : request.requests) {
            if (FusedLocationProviderClient.providers(locationManager, locationRequest).isEmpty()) {
                return new Task<>(false, null);
            }
        }
        return new Task<>(true, new LocationSettingsResponse());
    }
}
