// Stand-in for Google Play services' maps BitmapDescriptorFactory (a host service, not rebuilt; written from its callers).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
