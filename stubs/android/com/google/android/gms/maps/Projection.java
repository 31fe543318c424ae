// Stand-in for Google Play services' maps Projection (a host service, not rebuilt; written from its callers).
package com.google.android.gms.maps;

import android.graphics.PointF;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Web Mercator between the map view's pixels and points, for one camera position: the world is 256
 * pixels square at zoom 0 and doubles per zoom level, and the camera target is the view's centre.
 */
public class Projection {

    private final CameraPosition camera;
    private final int width;
    private final int height;

    /**
     * Tilt and bearing are ignored here, unlike the real projection, which turns and tilts with
     * the camera.
     */
    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(fromScreen(0, 0), fromScreen(width, height));
    }

    /**
     * The point under a view pixel. Latitude stops at the world's edge, longitude wraps round.
     */
    LatLng fromScreen(float x, float y) {
        double size = worldSize();
        double worldX = longitudeToX(camera.target.longitude, size) + x - width / 2.0;
        double worldY = latitudeToY(camera.target.latitude, size) + y - height / 2.0;
        worldY = Math.max(0, Math.min(size, worldY));
        double longitude = worldX / size * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / size))));
        return new LatLng(latitude, ((longitude + 180) % 360 + 360) % 360 - 180);
    }

    /**
     * The view pixel of a point.
     */
    PointF toScreen(LatLng point) {
        double size = worldSize();
        double x = longitudeToX(point.longitude, size) - longitudeToX(camera.target.longitude, size) + width / 2.0;
        double y = latitudeToY(point.latitude, size) - latitudeToY(camera.target.latitude, size) + height / 2.0;
        return new PointF((float) x, (float) y);
    }

    private double worldSize() {
        return 256 * Math.pow(2, camera.zoom);
    }

    private static double longitudeToX(double longitude, double size) {
        return (longitude + 180) / 360 * size;
    }

    private static double latitudeToY(double latitude, double size) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
    }
}
