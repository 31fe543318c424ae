// Stand-in for Google Play services' maps MapsInitializer (a host service, not rebuilt; written from its callers).
package com.google.android.gms.maps;

import android.content.Context;

/**
 * The stand-in map needs no set-up: it draws no tiles, so any asked renderer is the one used.
 */
public final class MapsInitializer {

    /**
     * Only LEGACY; the real enum also has LATEST.
     */
    public enum Renderer { LEGACY }

    public static void initialize(Context context) {
    }

    public static void initialize(Context context, Renderer renderer, OnMapsSdkInitializedCallback callback) {
        callback.onMapsSdkInitialized(renderer);
    }
}
