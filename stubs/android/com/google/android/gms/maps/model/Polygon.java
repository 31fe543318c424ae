// Stand-in for Google Play services' maps Polygon (a host service, not rebuilt; written from its callers).
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

/**
 * A polygon on a GoogleMap, made by GoogleMap.addPolygon; it keeps the holes its options had then.
 */
public class Polygon {

    private final GoogleMap map;
    private final List<List<LatLng>> holes = new ArrayList<>();

    public Polygon(GoogleMap map, PolygonOptions options) {
        this.map = map;
        for (List<LatLng> hole : options.holes) {
            holes.add(new ArrayList<>(hole));
        }
    }

    public List<List<LatLng>> getHoles() {
        return holes;
    }

    public void remove() {
        map.removePolygon(this);
    }
}
