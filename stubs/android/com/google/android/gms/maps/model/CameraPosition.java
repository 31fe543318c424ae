// Stand-in for Google Play services' maps CameraPosition (a host service, not rebuilt; written from its callers).
package com.google.android.gms.maps.model;

/**
 * Where the map camera looks: target, zoom (256-pixel world at zoom 0, doubling per level), tilt and bearing.
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + ", tilt=" + tilt + ", bearing=" + bearing + "}";
    }
}
