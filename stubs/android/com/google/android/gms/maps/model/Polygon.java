// Stand-in for Google Play services' maps Polygon (a host service, not rebuilt; written from its callers).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A polygon on a GoogleMap, made by GoogleMap.addPolygon; it keeps the holes its options had then.
 */
public class Polygon {

    private final List<List<LatLng>> holes = new ArrayList<>();

    public Polygon(PolygonOptions options) {
        for (List<LatLng> hole : options.holes) {
            holes.add(new ArrayList<>(hole));
        }
    }

    public List<List<LatLng>> getHoles() {
        return holes;
    }
}
