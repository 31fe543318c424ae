// Stand-in for Google Play services' maps OnMapReadyCallback (a host service, not rebuilt; written from its callers).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
