// Stand-in for Google Play services' maps BitmapDescriptor (a host service, not rebuilt; written from its callers).
package com.google.android.gms.maps.model;

/**
 * A marker icon: the default marker in the asked hue (degrees, 0 to 360).
 */
public final class BitmapDescriptor {

    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
