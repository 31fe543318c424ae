// Stand-in for Google Play services' maps VisibleRegion (a host service, not rebuilt; written from its callers).
package com.google.android.gms.maps.model;

/**
 * The corners of the map view seen from the camera: far left is the top-left corner, near right the bottom-right.
 */
public final class VisibleRegion {

    public final LatLng farLeft;
    public final LatLng nearRight;

    public VisibleRegion(LatLng farLeft, LatLng nearRight) {
        this.farLeft = farLeft;
        this.nearRight = nearRight;
    }
}
