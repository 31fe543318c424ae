/*
 * Shows a report's location on an embedded MapView, reading the ReportItem from the fragment
 * arguments. Once the map is ready, the camera centres on the job location, or on the report
 * location when there is no job location. It also builds a GoogleApiClient, and when that client
 * connects, a high-accuracy fused location request delivers device positions into the latLng field
 * through mLocationCallback. The fragment's lifecycle calls are forwarded to the MapView by hand.
 * onPause removes the location updates, and onResume requests them again once a request exists.
 */
package com.zaltator.tamesidebinscollection.Report.View;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;
import com.google.android.gms.maps.model.LatLng;
import com.zaltator.tamesidebinscollection.R;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportItem;

public class Reports_ViewReport_TabBar_Location extends Fragment implements OnMapReadyCallback,GoogleApiClient.OnConnectionFailedListener,GoogleApiClient.ConnectionCallbacks,LocationListener {

    Handler mHandler = new Handler();
    MapView mView;
    GoogleMap mMap;
    ReportItem reportItem;
    /**
     * Zoom used for the single camera move in onMapReady.
     */
    private float ZOOM_LEVEL = 16.5f;
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    /**
     * Latest device position from location updates; separate from the local variable of the same
     * name in onMapReady.
     */
    LatLng latLng;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Setup Maps
        try {
            // Requests the legacy renderer; any exception is only logged, so the fragment goes on
            // to build its view anyway.
            MapsInitializer.initialize(getContext(), MapsInitializer.Renderer.LEGACY, new OnMapsSdkInitializedCallback() {
                @Override
                public void onMapsSdkInitialized(@NonNull MapsInitializer.Renderer renderer) {
                    Log.d("Maps", "onMapsSdkInitialized: " + renderer.name());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Maps", "onCreate: "+ e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Requires an arguments bundle holding a serializable "reportItem"; without one this line
        // throws.
        reportItem = (ReportItem)getArguments().getSerializable("reportItem");
        View rootView = inflater.inflate(R.layout.reports_viewreport_tabbar_location, container, false);

        mView = rootView.findViewById(R.id.reportItemMap);
        // MapView lifecycle is forwarded manually; onResume is called here as well so the map
        // starts immediately after creation.
        mView.onCreate(savedInstanceState);
        mView.onResume();
        mView.getMapAsync(this);

        return rootView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        LatLng latLng = null;
        if (reportItem.reportLocation != null) {
            // Coordinates pass through float, which keeps about seven significant digits before
            // LatLng stores them as double.
            latLng = new LatLng(reportItem.reportLocation.latitude.floatValue(),reportItem.reportLocation.longitude.floatValue());
        }
        // Checked second, so it overwrites the report location when both exist.
        if (reportItem.jobLocation != null)
        {
            latLng = new LatLng(reportItem.jobLocation.latitude.floatValue(),reportItem.jobLocation.longitude.floatValue());
        }
        // With neither location set, the camera stays at the map's default position.
        if(latLng != null)
        {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, ZOOM_LEVEL));
        }

        // A new client is built and connected every time onMapReady runs; buildGoogleApiClient
        // disconnects the one before.
        buildGoogleApiClient();
        mGoogleApiClient.connect();
    }

    @Override
    public void onResume() {
        super.onResume();
        mView.onResume();
        // Updates stopped in onPause start again.
        if (mLocationRequest != null && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.getFusedLocationProviderClient(getContext()).requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mView.onPause();
        // Removal runs even when updates were never requested.
        LocationServices.getFusedLocationProviderClient(getContext()).removeLocationUpdates(mLocationCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the map never became ready, because the client is built only in onMapReady.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mView.onLowMemory();
    }

    /**
     * Disconnecting the old client first stops it from staying connected alongside the new one.
     */
    protected synchronized void buildGoogleApiClient() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(getContext()).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
    }

    /**
     * Connection failures are ignored, so no location updates are requested in that case.
     */
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    public void onConnected(@Nullable Bundle bundle) {
        // Updates are wanted every 10 seconds but may arrive as often as once a second (fastest
        // interval 1000 ms).
        mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(10000); // Update location every 10 seconds
        mLocationRequest.setFastestInterval(1000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        LocationSettingsRequest locationSettingsRequest = builder.build();

        SettingsClient settingsClient = LocationServices.getSettingsClient(getContext());
        // The returned Task is not kept, so the settings check does not affect whether updates are
        // requested below.
        settingsClient.checkLocationSettings(locationSettingsRequest);

        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(getContext());
            // Results are delivered on the looper of the thread running onConnected.
            fusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());

        }
    }

    /**
     * Passes the most recent location in each result batch to onLocationChanged.
     */
    LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(@NonNull LocationResult locationResult) {
            onLocationChanged(locationResult.getLastLocation());
        }
    };

    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only stores the position; the camera is not moved.
        latLng = new LatLng(location.getLatitude(), location.getLongitude());
    }
}
