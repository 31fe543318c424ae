// Stand-in for Google Play services' maps UiSettings (a host service, not rebuilt; written from its callers).
package com.google.android.gms.maps;

/**
 * The map's own controls; the stand-in map draws none.
 */
public final class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
