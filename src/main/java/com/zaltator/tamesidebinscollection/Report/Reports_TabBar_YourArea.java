/*
 * Shows reported jobs as hue-coloured map markers inside a drawn area boundary, fetching them for
 * the part of the map on screen and letting the user follow or unfollow each one from its info
 * window. The map becomes usable in onMapReady, which wires camera listeners, applies a pending
 * camera, asks for location permission and connects an API client; its onConnected starts location
 * updates and draws for the first time. Each time the camera settles, refreshReportsInMyArea uses
 * the visible diagonal and the centre shift to decide whether to fetch again. Results merge into
 * mapPins, and drawPins rebuilds every marker and the boundary on the UI thread. The fields
 * showingMyLocation, latLng, cp, firstLoad and the loading dialog state are shared across these
 * callbacks, and a broadcast can force a full reload.
 */
package com.zaltator.tamesidebinscollection.Report;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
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
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.zaltator.tamesidebinscollection.App;
import com.zaltator.tamesidebinscollection.Misc.BaseActivity;
import com.zaltator.tamesidebinscollection.Misc.RoundRectCornerImageView;
import com.zaltator.tamesidebinscollection.R;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportCategories;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportCategory;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportFollowJobResponse;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportInYourAreaPin;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportItemResponse;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportLocation;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own map, API-client and location listener, so every callback below works on
 * the same fields. mMap stays null until onMapReady, and methods that use it without a check
 * depend on being called after that.
 */
public class Reports_TabBar_YourArea extends Fragment implements OnMapReadyCallback,
        GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, LocationListener,
        ActivityCompat.OnRequestPermissionsResultCallback
{
    GoogleMap mMap;
    MapView mView;
    ProgressDialog loadingCategories;
    private List<String> filteredCategories;
    /**
     * Stays true until the first last-known fix moves the camera in onConnected; while it is true,
     * onResume skips its clear-and-reload.
     */
    Boolean firstLoad = true;
    /**
     * Latest device position, from the last-known fix or from location updates. It is null until
     * one arrives, and while null the location button doesn't move the camera.
     */
    LatLng latLng;
    /**
     * Boundary polygon options, built from the asset on first use and then reused.
     */
    PolygonOptions pSide;
    ImageView myLocation;
    Context mContext;
    /**
     * Camera to apply in the next onMapReady: the fixed default from onCreate at first, then
     * whatever onPause saved. It is set to null once applied.
     */
    CameraPosition cp;
    /**
     * Spinner dialog, shown only when a fetch is still running after a one-second delay;
     * loadingHandler holds that delayed show so it can be cancelled.
     */
    ProgressDialog loading = null;
    Handler loadingHandler;
    /**
     * Camera target at the last fetch. Together with lastDistanceFilter, the visible diagonal in
     * metres at that fetch, it decides whether a settled camera needs a new fetch.
     */
    LatLng previousMapMiddle;
    /**
     * Pins to draw. A forced fetch replaces the list and other fetches grow it, and no two entries
     * share a jobGuid.
     */
    private ArrayList<ReportInYourAreaPin> mapPins;
    GoogleApiClient mGoogleApiClient;
    private String DEBUG_TAG = "tamesideinyourarea";
    /**
     * Drawn markers keyed by jobGuid; drawPins clears and refills it in step with mMap.
     */
    Map<String, Marker> mMarkers;
    /**
     * Zoom used whenever the camera centres on the device.
     */
    private float ZOOM_LEVEL = 16.5f;
    /**
     * True while the camera follows the device. A user gesture on the map sets it false, and the
     * location button sets it back.
     */
    private boolean showingMyLocation = true;
    LocationRequest mLocationRequest;
    private double lastDistanceFilter;
    private boolean initiallyLoaded = false;
    /**
     * Marker whose info window the callout adapter rendered last; follow updates and image reloads
     * re-show only this one.
     */
    private Marker marker;
    /**
     * Bound to the looper of the thread that builds the fragment; broadcast reloads and drawPins
     * post their map work through it.
     */
    Handler mainThread = new Handler();

    /**
     * Re-attaches the host activity's detail toolbar as the action bar, and the tablet filter
     * dialog calls it on dismiss. The cast requires the host to be a BaseActivity.
     */
    protected void setToolbar() {
        Toolbar toolbar = getActivity().findViewById(R.id.dashboard_detail_toolbar);
        ((BaseActivity)getActivity()).setSupportActionBar(toolbar);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        try {
            // Picks the legacy renderer before any map is created. A failure here is only logged,
            // and setup carries on.
            MapsInitializer.initialize(getContext(), MapsInitializer.Renderer.LEGACY, new OnMapsSdkInitializedCallback(){
                @Override public void onMapsSdkInitialized(MapsInitializer.Renderer renderer) {
                    Log.d("Maps", "onMapsSdkInitialized: "+renderer.name());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Maps", "onCreate: " +e.getMessage());
        }

        // Default camera for the first onMapReady, used until a device fix or a saved position
        // replaces it.
        LatLng latLng = new LatLng(53.47112274698542, -2.080431282520294);
        cp = new CameraPosition(latLng, 11.994667F, 0, 0);

        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // fragment instance rather than just its view.
        getContext().registerReceiver(reportReceiver, new IntentFilter(ManagerReport.BROADCAST_REPORT_RECEIVER));

    }
    /**
     * Reacts only to the refresh-map message and forces a full reload, which replaces the held
     * pins instead of merging them. The work is posted to mainThread because it touches the map.
     */
    BroadcastReceiver reportReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("message");
            if (action.equals(ManagerReport.BROADCAST_REPORT_RECEIVER_REFRESHMAP)) {
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshReportsInMyArea(true);
                    }
                });
            }
        }
    };
    @Override public void onDestroy() {
        getContext().unregisterReceiver(reportReceiver);
        // Cancelling the pending delayed show stops a spinner dialog from being created after the
        // fragment is gone.
        if (loadingHandler != null) {
            loadingHandler.removeCallbacksAndMessages(null);
        }
        if (loading != null) {
            loading.dismiss();
        }
        loading = null;
        // The API client goes with the screen.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        // Relies on onCreateView having created mView.
        mView.onDestroy();
        super.onDestroy();
    }
    @Override public void onLowMemory() {
        super.onLowMemory();
        // MapView needs the fragment's lifecycle events passed on by hand, low-memory included.
        mView.onLowMemory();
    }
    /**
     * Syncs the location button's icon with showingMyLocation. When following is on and a fix is
     * known, it also animates the camera back to the device at ZOOM_LEVEL, so pressing the button
     * both recentres and resumes following.
     */
    private void refreshMyLocationButton()
    {
        Bitmap bitmap;
        if (showingMyLocation) {
            bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.location);
            if (latLng != null) {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, ZOOM_LEVEL));
            }
        }
        else {
            bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.location_disabled);
        }
        myLocation.setImageBitmap(bitmap);
    }
    /**
     * Each new view starts with an empty marker map and a zero last-fetch diagonal, so the first
     * settled camera compares its full diagonal against zero. For example, 3000 m minus 0 is over
     * 2500, so it fetches.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMarkers = new HashMap<>();
        View result = inflater.inflate(R.layout.reports_tabbar_yourarea, container, false);
        lastDistanceFilter = 0;
        myLocation = result.findViewById(R.id.inYourAreaLocation);
        myLocation.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Log.i(DEBUG_TAG, "Location button hit");
                showingMyLocation = true;
                refreshMyLocationButton();
            }
        });
        // The MapView gets onCreate and onResume straight away so its map can load; getMapAsync
        // below then delivers onMapReady.
        mView = (MapView)result.findViewById(R.id.inYourAreaMap);
        mView.onCreate(savedInstanceState);
        mView.onResume();
        // Switches between hybrid and normal map types; any other checked id leaves the type as it
        // is.
        SegmentedGroup segment = result.findViewById(R.id.yourarea_segment);
        segment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Before the map is ready there is no map to switch.
                if (mMap == null) {
                    return;
                }
                switch (checkedId) {
                    case R.id.yourarea_hybrid:
                        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        break;
                    case R.id.yourarea_map:
                        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        break;
                    default:
                        break;
                }
            }
        });
        // Lets onCreateOptionsMenu run, which adds the filter item.
        setHasOptionsMenu(true);
        mView.getMapAsync(this);

        return result;
    }
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.menu_filter, menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the filter item is handled here, and every selection is still passed to the
        // superclass, whose result is returned.
        int i = item.getItemId();
        if (i == R.id.menu_item_filter) {
            openFilter();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Tablets show the category filter as a dialog inside this fragment and restore the toolbar
     * when it closes. Phones open a full filter activity with request code 1. Both paths mark this
     * as the first open through isFirst.
     */
    protected void openFilter() {
        if (((App) getContext().getApplicationContext()).isTablet) {
            Reports_TabBar_YourArea_Category_Filter filter = new Reports_TabBar_YourArea_Category_Filter();
            filter.isFirst = true;
            filter.setListener(new Reports_TabBar_YourArea_Category_Filter.DialogListener() {
                @Override public void onDismiss() {
                    setToolbar();
                }
            });
            filter.show(getChildFragmentManager(), "CategoryFilter");
            // Runs the pending show transaction now, so the dialog is attached before this method
            // returns.
            getFragmentManager().executePendingTransactions();
        }
        else {
            Intent intent = new Intent(getActivity(), Activity_Reports_TabBar_YourArea_Catregory_Filter.class);
            intent.putExtra("isFirst", true);
            startActivityForResult(intent, 1);
        }
    }
    /**
     * Neither the request code nor the results are read; the current permission state decides.
     * When either permission is held, onMapReady runs again on the same map to enable the location
     * layer and rebuild the API client.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Either permission is enough for the map's location; only approximate may be granted.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // We can now safely use the API we requested access to
            onMapReady(mMap);
        }
    }

    @Override public void onMapReady(final GoogleMap googleMap) {
        mMap = googleMap;
        // Only moves started by a gesture stop the camera from following the device. Camera moves
        // started by this code, such as recentring, leave following on.
        mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener(){
            @Override public void onCameraMoveStarted(int reason) {
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    showingMyLocation = false;
                    refreshMyLocationButton();
                }
            }
        });
        // Every settled camera triggers a non-forced refresh, which fetches only when the view has
        // moved or widened enough.
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                refreshReportsInMyArea(false);
            }
        });
        // One callout adapter is made per map-ready call; its view is inflated once and reused for
        // every marker.
        Reports_TabBar_YourArea_MapCallout mapCallout = new Reports_TabBar_YourArea_MapCallout(getContext());
        mMap.setInfoWindowAdapter(mapCallout);
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override public void onInfoWindowClick(final Marker marker) {
                // The tag holds the pin set in drawPins. Own reports can't be followed. A followed
                // pin is unfollowed by its follow reference, and any other pin is followed by its
                // jobGuid. Only the matching success callback updates the marker, so a failure
                // leaves the pin and its button as they were.
                ReportInYourAreaPin pin = (ReportInYourAreaPin)marker.getTag();
                if (!pin.isMyReport) {
                    if (pin.currentlyFollowed) {
                        ManagerReport.getInstance().updateFollowing(pin.customerFollowReference, false, new ManagerReport.ManagerUpdatingFollowingCallback() {
                            @Override public void onFollowSuccess(ReportFollowJobResponse response) {
                            }
                            @Override public void onUnfollowSuccess(ReportItemResponse response) {
                                updatePinMarkerFromFollowed(marker, false, null);
                            }
                            @Override public void onFailed() {
                            }
                        });
                    }
                    else {
                        ManagerReport.getInstance().updateFollowing(pin.jobGuid, true, new ManagerReport.ManagerUpdatingFollowingCallback() {
                            @Override public void onFollowSuccess(ReportFollowJobResponse response) {
                                updatePinMarkerFromFollowed(marker, true, response.customerFollowReference);
                            }
                            @Override public void onUnfollowSuccess(ReportItemResponse response) {
                            }
                            @Override public void onFailed() {
                            }
                        });
                    }
                }
            }
        });
        // The built-in my-location button is hidden; the layout's myLocation image takes its
        // place.
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        // Applies the pending camera once and clears it, so the re-run after a permission grant
        // doesn't move the camera back.
        if (cp != null) {
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));
            cp = null;
        }
        // With neither permission held, both are requested with code 2, and the location layer
        // stays off until the result callback runs onMapReady again.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
        } else {
            mMap.setMyLocationEnabled(true);
        }
        // A new API client is built on every map-ready call, including the re-run after
        // permissions are granted; buildGoogleApiClient disconnects the one before.
        buildGoogleApiClient();
        mGoogleApiClient.connect();

    }
    @Override public void onResume()
    {
        super.onResume();
        // MapView must see onResume too.
        mView.onResume();
        // The device's position is followed again, as it was before onPause.
        if (mLocationRequest != null && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Nothing is requested here until onConnected has built mLocationRequest, and this
            // path needs both fine and coarse permission, not just one.
            LocationServices.getFusedLocationProviderClient(getContext()).requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
        }
        // Once the first fix has arrived, returning to the fragment drops every marker and held
        // pin and forces a fresh fetch. Before that, the clear is skipped.
        if (!firstLoad)
        {
            mMarkers = new HashMap<>();
            mapPins = null;
            mMap.clear();
            refreshReportsInMyArea(true);
        }
    }
    @Override public void onPause() {
        super.onPause();
        // Saves the camera so the next onMapReady restores it; if the map never became ready, cp
        // keeps its earlier value.
        if (mMap != null) {
            cp = mMap.getCameraPosition();
        }
        Log.i("CameraPos", cp.toString());
        mView.onPause();
        // The fused-client updates start again in onResume; the API-client listener's do not.
        LocationServices.getFusedLocationProviderClient(getContext()).removeLocationUpdates(mLocationCallback);
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }
    /**
     * Builds a client for the location API with this fragment as its connection and failure
     * callbacks. The caller must call connect() for onConnected to run.
     */
    protected synchronized void buildGoogleApiClient() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }
    @Override public void onConnected(Bundle aBundle) {
        // Either permission lets the last known fix be read. A null fix leaves latLng and the
        // camera unchanged. The first non-null fix centres the camera at ZOOM_LEVEL and ends
        // firstLoad.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(getContext());
            fusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override public void onSuccess(Location location) {
                    if (location != null) {
                        latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        if (firstLoad) {
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, ZOOM_LEVEL));
                            firstLoad = false;
                        }
                    }
                }
            });
        }

        // Asks for high-accuracy fixes about every 10 seconds, accepting them as often as every
        // second.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        LocationSettingsRequest locationSettingsRequest = builder.build();
        SettingsClient settingsClient = LocationServices.getSettingsClient(getContext());
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(locationSettingsRequest);
        // Continuous updates need both permissions. They are requested through the fused client's
        // callback and through the API client's listener, and both paths end in onLocationChanged.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.getFusedLocationProviderClient(getContext())
                    .requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
        // Draws the held pins, if any, and the area boundary once the client has connected.
        drawPins();
    }
    /**
     * Forwards the newest location in each batch to onLocationChanged.
     */
    LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            onLocationChanged(locationResult.getLastLocation());
        }
    };
    @Override public void onConnectionSuspended(int i) {
    }

    /**
     * Reads the whole boundary asset into one UTF-8 string, and returns null when the asset can't
     * be opened or read.
     */
    public String loadJSONFromAsset()
    {
        String json = null;
        try {
            InputStream is = getActivity().getAssets().open("AllTameside.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Expects a top-level Boundary array of pairs; for example, an entry [10.0, 20.0] becomes
     * LatLng(20.0, 10.0). A JSON error makes it return null.
     */
    public ArrayList<LatLng> getTamesideBoundary()
    {
        JSONObject boundaryJson = null;
        try {
            boundaryJson = new JSONObject(loadJSONFromAsset());
            JSONArray boundary = boundaryJson.getJSONArray("Boundary");
            ArrayList<LatLng> result = new ArrayList<>();
            for (int i = 0; i < boundary.length(); i++) {
                // each entry is [longitude, latitude]
                JSONArray coordinate = boundary.getJSONArray(i);
                result.add(new LatLng(coordinate.getDouble(1), coordinate.getDouble(0)));
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The options are built once and cached, but the polygon is added again on every call because
     * mMap.clear() in drawPins removes it. The fill's alpha is 30 against the stroke's 180, so the
     * area stays see-through.
     */
    private void addBoundingArea() {
        if (pSide == null) {
            pSide = new PolygonOptions();
            pSide.addAll(getTamesideBoundary());
            pSide.strokeColor(Color.argb(180, 66, 139, 202));
            pSide.fillColor(Color.argb(30, 66, 139, 202));
            pSide.strokeWidth(4f);
        }
        mMap.addPolygon(pSide);
    }

    /**
     * Every fix updates latLng, which the location button uses; the camera follows only while
     * showingMyLocation is on.
     */
    @Override public void onLocationChanged(Location location) {
        latLng = new LatLng(location.getLatitude(), location.getLongitude());
        if (showingMyLocation) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, ZOOM_LEVEL));
        }
    }
    @Override public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Great-circle distance by the spherical law of cosines, first in statute miles: the central
     * angle in degrees times 60 times 1.1515. The unit M gives metres, K kilometres and N nautical
     * miles, and any other unit leaves miles. For example, two points one degree of latitude apart
     * on one meridian give 69.09 miles, about 111,190 metres.
     */
    protected double DistanceTo(double lat1, double lon1, double lat2, double lon2, String unit) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515f;
        if (unit == "K") {
            dist = dist * 1.609344f;
        }
        if (unit == "M") {
            dist = dist * 1.609344 * 1000;
        }
        if (unit == "N") {
            dist = dist * 0.8684f;
        }
        return (dist);
    }

    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0f);
    }

    private double rad2deg(double rad) {
        return (rad * 180.0f / Math.PI);
    }

    /**
     * The visible diagonal, from the far-left to the near-right corner in metres, is sent with the
     * request and also sets the scale for deciding whether to fetch at all.
     */
    public void refreshReportsInMyArea(final Boolean forceLoad) {
        Projection projection = mMap.getProjection();
        VisibleRegion region = projection.getVisibleRegion();
        LatLng TL = region.farLeft;
        LatLng BR = region.nearRight;
        double distance = DistanceTo(BR.latitude, BR.longitude, TL.latitude, TL.longitude, "M");

        Boolean initialCall = false;
        // The first call has no previous centre, so it takes the current one and always fetches.
        if (previousMapMiddle == null) {
            initialCall = true;
            previousMapMiddle = mMap.getCameraPosition().target;
        }
        //decide if we should make the api call..
        double distFromPreviousMapCenter = DistanceTo(previousMapMiddle.latitude, previousMapMiddle.longitude, mMap.getCameraPosition().target.latitude, mMap.getCameraPosition().target.longitude, "M");
        // Fetches when the centre has moved more than a sixth of the diagonal, the diagonal has
        // grown by more than 2500 m since the last fetch, this is the first call, or the caller
        // forces it. With a 3000 m diagonal, a 600 m pan fetches and a 400 m pan doesn't. Zooming
        // in makes the difference negative, so on its own it never fetches.
        if (distFromPreviousMapCenter > (distance/6))
        {
            //update the filter
        }
        else if ((distance - lastDistanceFilter) > 2500)
        {
            //update the filter
        }
        else if (initialCall)
        {
            //update the filter
        }
        else if (forceLoad)
        {
            //update the filter
        }
        else {
            return;
        }

        // Only a fetch updates these, so several small pans add up until together they pass the
        // threshold.
        previousMapMiddle = mMap.getCameraPosition().target;
        lastDistanceFilter = distance;

        ReportLocation location = new ReportLocation();
        // Only the camera centre is sent, narrowed to float.
        location.latitude = (float)mMap.getCameraPosition().target.latitude;
        location.longitude = (float)mMap.getCameraPosition().target.longitude;
        // Closes any dialog from an earlier fetch and cancels its pending show before scheduling a
        // new one.
        if (loading != null) {
            loading.dismiss();
        }
        if (loadingHandler != null) {
            loadingHandler.removeCallbacksAndMessages(null);
        }
        loadingHandler = new Handler();
        // The spinner appears only if the fetch is still running after one second, and both
        // callbacks cancel the show. The user can't cancel the dialog; drawPins or onFailed closes
        // it.
        loadingHandler.postDelayed(new Runnable() {
            @Override public void run() {
                if (loading != null) {
                    loading.hide();
                }
                loading = new ProgressDialog(getContext());
                loading.setCancelable(false);
                loading.setMessage("Finding Reports In Your Area...");
                loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                loading.show();
            }
        }, 1000);
        ManagerReport.getInstance().filterSelectedCategory();
        ManagerReport.getInstance().fetchReportsInYourArea(new ManagerReport.ManagerInYourAreaCallback() {
            @Override public void onSuccess(ArrayList<ReportInYourAreaPin> results) {
                loadingHandler.removeCallbacksAndMessages(null);

                // A forced refresh replaces the held pins. Otherwise new pins are merged in, and
                // pins that have scrolled off screen are kept.
                if (forceLoad) {
                    mapPins = new ArrayList<>();
                }
                else {
                    if (mapPins == null) {
                        mapPins = new ArrayList<>();
                    }
                }
                // Pins are matched by jobGuid, so a pin already held keeps its existing data and
                // the incoming copy is dropped.
                for (ReportInYourAreaPin inPin : results) {
                    if (!doesPinExist(inPin)) {
                        mapPins.add(inPin);
                    }
                }

                drawPins();
            }
            @Override public void onFailed(String fault) {
                // On failure the held pins and the drawn markers stay as they were.
                loadingHandler.removeCallbacksAndMessages(null);
                if (loading != null) {
                    loading.dismiss();
                }
            }
        }, location, ManagerReport.getInstance().filterSelectedCategory(), String.valueOf(distance));
    }
    /**
     * Linear scan of mapPins by jobGuid; mapPins must not be null when this is called.
     */
    private boolean doesPinExist(ReportInYourAreaPin inPin) {
        for (ReportInYourAreaPin item : mapPins) {
            if (item.jobGuid.equals(inPin.jobGuid)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Rebuilds the whole map from mapPins. Every marker and the polygon are removed, a marker is
     * added for each pin, the loading dialog is closed and the boundary is drawn again.
     */
    private void drawPins()
    {
        Thread t = new Thread (new Runnable() {
            @Override public void run() {
                // All marker and map work runs on the UI thread. The background thread only hands
                // the work over; a fragment detached by then draws nothing.
                mainThread.post(new Runnable() {
                    @Override public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        // mMarkers is emptied along with the map so that it lists exactly the
                        // markers now drawn; pinAlreadyExists then keeps a jobGuid from being
                        // drawn twice.
                        mMarkers.clear();
                        mMap.clear();
                        if (mapPins != null) {
                            for (ReportInYourAreaPin inPin : mapPins) {
                                if (!pinAlreadyExists(inPin.jobGuid)) {
                                    LatLng position = new LatLng(inPin.jobLocation.latitude, inPin.jobLocation.longitude);
                                    MarkerOptions options = new MarkerOptions();
                                    options.position(position);
                                    options.title(inPin.displayText);
                                    options.icon(getMarkerIcon(inPin.pinColor));
                                    final Marker mapMarker = mMap.addMarker(options);
                                    // The tag carries the pin to the info window adapter and to
                                    // the click listener.
                                    mapMarker.setTag(inPin);
                                    mMarkers.put(inPin.jobGuid, mapMarker);
                                }
                            }
                        }
                        if (loading != null) {
                            loading.dismiss();
                        }
                        addBoundingArea();
                    }
                });
            }
        });
        t.start();
    }
    /**
     * Only the hue of the pin colour is kept, because default markers take just a hue. An empty
     * colour becomes black, whose hue is 0. For #00FF00 the hue is 120, which gives a green
     * marker. A string that Color.parseColor can't read makes it throw.
     */
    public BitmapDescriptor getMarkerIcon(String color)
    {
        float[] hsv = new float[3];
        if (color.length() == 0) {
            color = "#000000";
        }
        Color.colorToHSV(Color.parseColor(color), hsv);
        return BitmapDescriptorFactory.defaultMarker(hsv[0]);
    }
    protected Boolean pinAlreadyExists(String jobGuid)
    {
        return mMarkers.containsKey(jobGuid);
    }
    /**
     * This updates the pin on the marker the follow action came from. When that marker's info
     * window is the one rendered last, it is re-shown, so the Follow or Unfollow button text
     * refreshes.
     */
    protected void updatePinMarkerFromFollowed(Marker mapMarker, Boolean currentlyFollowed, String reference)
    {
        ReportInYourAreaPin pin = (ReportInYourAreaPin)mapMarker.getTag();
        pin.currentlyFollowed = currentlyFollowed;
        // Unfollow passes null, which clears the reference. Follow stores the new reference, which
        // a later unfollow sends.
        pin.customerFollowReference = reference;
        mapMarker.setTag(pin);
        if (!mapMarker.equals(marker)) {
            return;
        }
        marker.hideInfoWindow();
        marker.showInfoWindow();
    }

    /**
     * Info window adapter that fills one shared callout view from the pin tagged on a marker,
     * including a remotely loaded image.
     */
    private class Reports_TabBar_YourArea_MapCallout
            implements GoogleMap.InfoWindowAdapter
    {
        private View view;
        private Context context;
        private boolean reshowing;

        /**
         * The context must be an Activity, because the layout is inflated through its inflater.
         */
        public Reports_TabBar_YourArea_MapCallout(Context context) {
            this.context = context;
            this.view = ((Activity)context).getLayoutInflater().inflate(R.layout.reports_tabbar_yourarea_mapcallout, null);
        }

        /**
         * Fills the shared view from the marker's pin and returns it at once, before the image
         * arrives. The map draws the window as a snapshot, so the image callback must re-show it
         * to update. Recording the marker lets follow updates and image reloads find the open
         * window.
         */
        @Override public View getInfoWindow(final Marker marker) {
            Reports_TabBar_YourArea.this.marker = marker;
            final RoundRectCornerImageView iv_image = (RoundRectCornerImageView)view.findViewById(R.id.mapCallout_Image);
            TextView tv_title = (TextView)view.findViewById(R.id.mapCallout_Title);
            TextView tv_line1 = (TextView)view.findViewById(R.id.mapCallout_Line1);
            TextView tv_line2 = (TextView)view.findViewById(R.id.mapCallout_Line2);
            Button btn_follow = (Button)view.findViewById(R.id.mapCallout_Follow);

            ReportInYourAreaPin pin = (ReportInYourAreaPin)marker.getTag();

            // With the categories not (or no longer) loaded, or the pin's not among them, the
            // pin's own category text is shown.
            ReportCategories categories = ManagerReport.getInstance().getCategories();
            ReportCategory category = categories == null ? null : findCategoryFrom(categories.categories, pin.categoryId);
            tv_title.setText(category != null ? category.displayText : pin.displayText);
            tv_line1.setText(pin.jobStatusMessage);
            tv_line2.setText(pin.firstReported);

            // Own reports show a disabled My Report button; otherwise the selected state and the
            // text follow currentlyFollowed.
            btn_follow.setEnabled(!pin.isMyReport);
            btn_follow.setSelected(pin.currentlyFollowed);
            if (pin.isMyReport) {
                btn_follow.setText("My Report");
            }
            else if (pin.currentlyFollowed) {
                btn_follow.setText("Unfollow");
            }
            else {
                btn_follow.setText("Follow");
            }

            // Uses the first photo's url when there is one, else the default image url, else an
            // empty url.
            String imageUrl = "";
            Boolean foundPhoto = false;
            if (pin.photos != null && pin.photos.size() > 0 && pin.photos.get(0).url != null) {
                foundPhoto = true;
                imageUrl = pin.photos.get(0).url;
            }
            if (!foundPhoto && pin.defaultImageUrl != null && pin.defaultImageUrl.url != null) {
                imageUrl = pin.defaultImageUrl.url;
            }
            final Boolean foundPhotoToLoad = foundPhoto;
            // The placeholder shows until the load completes.
            iv_image.setImageResource(R.mipmap.placeholder);
            iv_image.setBackground(null);
            // The request carries an Authorization header generated for this url, and the bitmap
            // is scaled to 640 pixels high.
            Ion.with(context).load(imageUrl)
                    .setHeader("Authorization", ManagerReport.getInstance().generateAuthorisationHeader(imageUrl))
                    .withBitmap()
                    .resizeHeight(640)
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override public void onCompleted(Exception e, Bitmap result) {
                            // Default images get the callout frame background; real photos are
                            // shown without one.
                            if (!foundPhotoToLoad) {
                                iv_image.setBackground(getResources().getDrawable(R.drawable.mapcallout_image));
                            }
                            else {
                                iv_image.setBackground(null);
                            }
                            // A failed load keeps the placeholder.
                            if (result != null) {
                                iv_image.setImageBitmap(result);
                            }
                            iv_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            getInfoContents(marker);
                        }
                    });
            return view;
        }
        /**
         * The map calls this only when getInfoWindow returns null, which never happens here, so it
         * runs only from the image callback and its result is unused.
         */
        @Override public View getInfoContents(Marker marker) {
            // re-show the open info window once so the loaded image is redrawn; the re-show loads
            // the image again (from Ion's cache, at once), and that load must not re-show again
            if (!reshowing && Reports_TabBar_YourArea.this.marker != null && Reports_TabBar_YourArea.this.marker.isInfoWindowShown()) {
                reshowing = true;
                Reports_TabBar_YourArea.this.marker.hideInfoWindow();
                Reports_TabBar_YourArea.this.marker.showInfoWindow();
                reshowing = false;
            }
            return null;
        }

        /**
         * Depth-first search in which each category is compared before its subcategories, and
         * subcategories are searched only when the parent doesn't match. Ids are compared as
         * strings, so categoryId 42 matches "42". Returns null when nothing matches.
         */
        protected ReportCategory findCategoryFrom(ArrayList<ReportCategory> categories, Integer categoryId)
        {
            for (ReportCategory category : categories) {
                if (category.categoryId.equals(categoryId.toString())) {
                    return category;
                }
                else if (category.categories != null && category.categories.size() > 0) {
                    ReportCategory found = findCategoryFrom(category.categories, categoryId);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }
}
