// Stand-in for Google Play services' location LocationSettingsResponse (a host service, not rebuilt; written from its callers).
package com.google.android.gms.location;

/**
 * The answer of a successful settings check: the device can serve every request.
 */
public final class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
