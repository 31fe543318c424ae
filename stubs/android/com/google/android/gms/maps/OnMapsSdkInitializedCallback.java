// Stand-in for Google Play services' maps OnMapsSdkInitializedCallback (a host service, not rebuilt; written from its callers).
package com.google.android.gms.maps;

public interface OnMapsSdkInitializedCallback {

    void onMapsSdkInitialized(MapsInitializer.Renderer renderer);
}
