// Stand-in for Google Play services' maps PolygonOptions (a host service, not rebuilt; written from its callers).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A polygon to add to a map; the stand-in draws none and keeps only its holes.
 */
public final class PolygonOptions {

    final List<List<LatLng>> holes = new ArrayList<>();

    /**
     * Drops the points, unlike Google Maps, which keeps them.
     */
    public PolygonOptions add(LatLng... points) {
        return this;
    }

    public PolygonOptions addAll(Iterable<LatLng> points) {
        return this;
    }

    public PolygonOptions addHole(Iterable<LatLng> points) {
        List<LatLng> hole = new ArrayList<>();
        for (LatLng point : points) {
            hole.add(point);
        }
        holes.add(hole);
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        return this;
    }

    public PolygonOptions fillColor(int color) {
        return this;
    }

    public PolygonOptions strokeWidth(float width) {
        return this;
    }
}
