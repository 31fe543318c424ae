// Stand-in for Google Play services' location FusedLocationProviderClient (a host service, not rebuilt; written
// from its callers): locations come from Android's LocationManager, so a run or test sets the device's position there.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {

    /** The requests of every client, as the host service keeps them: a callback asked for again replaces its request. */
    private static final Map<LocationCallback, android.location.LocationListener> listeners = new HashMap<>();

    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The newest last known location of the enabled providers, or null when none has one.
     */
    public Task<Location> getLastLocation() {
        Location newest = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return new Task<>(true, newest);
    }

    public void requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        android.location.LocationListener forward = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(new LocationResult(location));
            }
        };
        listeners.put(callback, forward);
        requestUpdates(locationManager, request, forward, looper);
    }

    public void removeLocationUpdates(LocationCallback callback) {
        android.location.LocationListener forward = listeners.remove(callback);
        if (forward != null) {
            locationManager.removeUpdates(forward);
        }
    }

    static void requestUpdates(LocationManager locationManager, LocationRequest request,
                               android.location.LocationListener listener, Looper looper) {
        for (String provider : providers(locationManager, request)) {
            // Updates may come as often as the fastest interval; the real client aims for the
            // request's interval.
            locationManager.requestLocationUpdates(provider, request.fastestInterval, 0, listener, looper);
        }
    }

    /**
     * The enabled providers that serve a request: all but GPS, and GPS too for high accuracy. The
     * passive provider is left out, as it only repeats the others' fixes.
     */
    static List<String> providers(LocationManager locationManager, LocationRequest request) {
        List<String> providers = new ArrayList<>();
        for (String provider : locationManager.getProviders(true)) {
            if (!provider.equals(LocationManager.PASSIVE_PROVIDER)
                    && (request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY || !provider.equals(LocationManager.GPS_PROVIDER))) {
                providers.add(provider);
            }
        }
        return providers;
    }
}
