/*
 * Lets the user pick a report location by panning a map under a fixed centre target. onCreateView
 * starts the MapView, and its onMapReady asks for location permission, places the camera at a
 * preset position, shades everything outside a rectangle and connects a GoogleApiClient.
 * onConnected then recentres on the last known fix or the report's photo location and starts
 * periodic updates, which arrive in onLocationChanged. showingMyLocation decides whether those
 * updates move the camera: a drag clears it and the location button sets it again. On submit the
 * camera centre is tested against the rectangle, and the fragment either offers to cancel the
 * report or hands the centre and the latest device fix to ManagerReport.
 */
package com.zaltator.tamesidebinscollection.Report;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.maps.android.PolyUtil;
import com.zaltator.tamesidebinscollection.R;
import com.zaltator.tamesidebinscollection.Report.Objects.ReportLocation;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

public class Report_NewReport_Location extends Report_NewReport implements  OnMapReadyCallback, GoogleMap.OnCameraMoveStartedListener, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, LocationListener, ActivityCompat.OnRequestPermissionsResultCallback {
    GoogleMap mMap;
    MapView mView;

    GoogleApiClient mGoogleApiClient;
    Marker mCurrLocation;
    LocationRequest mLocationRequest;

    ImageView findLocationTarget;
    ImageView myLocation;
    /**
     * Latest device position, taken from getLastLocation or from updates. It stays null until the
     * first fix; until then submit sends no device location and the button falls back to cp.
     */
    LatLng latLng;
    /**
     * Preset camera position built in onCreate, used when the map opens and when no fix exists
     * yet.
     */
    CameraPosition cp;
    ProgressDialog loading = null;

    private String DEBUG_TAG = "tamesidelocationreport";
    private float ZOOM_LEVEL = 18.0f;
    /**
     * True while the camera should follow the device; drag gestures set it false and the location
     * button sets it true.
     */
    private boolean showingMyLocation = true;

    public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == R.id.menu_item_submit) {
            // The map centre must lie inside the allowed rectangle; before any polygon is drawn,
            // the check passes.
            if(isMapWithinBoundingsArea() == false){
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setCancelable(true);
                builder.setTitle("Out Of Area");
                builder.setMessage("The selected location is out of the Tameside area. Do you want to move the location or cancel the report?");
                // Move Location only closes the dialog, leaving the user free to pan back inside
                // the area.
                builder.setPositiveButton("Move Location", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //do nothing
                    }
                });
                builder.setNegativeButton("Cancel Report", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Dialog_Report_NewReport df = (Dialog_Report_NewReport) getParentFragment();

                        // The category is cleared before either host closes. Inside
                        // Dialog_Report_NewReport the dialog is dismissed; otherwise the host is
                        // Activity_Report_NewReport, which is finished with RESULT_OK and its
                        // ending-animation flag cleared.
                        ManagerReport.getInstance().newReportCategory = null;
                        if (df != null) {
                            df.dismiss();
                        }
                        else {
                            Activity_Report_NewReport act = (Activity_Report_NewReport) getActivity();
                            act.shouldOverrideEndingAnimation = false;
                            act.setResult(Activity.RESULT_OK);
                            act.finish();
                        }
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
            else {
                // The map centre under the target becomes the report location; the coordinates
                // narrow from double to float.
                ReportLocation newMapLoc = new ReportLocation();
                newMapLoc.latitude = (float) mMap.getCameraPosition().target.latitude;
                newMapLoc.longitude = (float) mMap.getCameraPosition().target.longitude;
                // myLoc stays null when no device fix has arrived yet.
                ReportLocation myLoc = null;
                if (latLng != null) {
                    myLoc = new ReportLocation();
                    myLoc.latitude = (float) latLng.latitude;
                    myLoc.longitude = (float) latLng.longitude;
                }
                ManagerReport.getInstance().newReportMoveEnd(this, newMapLoc, myLoc);
            }
        }
		return super.onOptionsItemSelected(item);
	}

    /**
     * Last polygon drawn by addBoundingArea; isMapWithinBoundingsArea reads its holes.
     */
    Polygon tSide;
	/**
	 * Builds a polygon whose six vertices run from longitude 0 east to 179.9 and back through
	 * -179.9, spanning latitudes ±89.9, with one rectangular hole. The map is tinted translucent
	 * red outside the rectangle and left clear inside it.
	 */
	private void addBoundingArea() {
        PolygonOptions boundingBox = new PolygonOptions();
        boundingBox.add(
                new LatLng(89.9f, 0.0),
                new LatLng(89.9f, 179.9f),
                new LatLng(-89.9f, 179.9f),
                new LatLng(-89.9f, 0.0),
                new LatLng(-89.9f, -179.9f),
                new LatLng(89.9f, -179.9f)
        );
        // Rectangle closed by repeating its first corner: latitudes 53.4259 to 53.5314, longitudes
        // -2.1696 to -1.9634.
        List<LatLng> tamesideArea = new ArrayList<>();
        tamesideArea.add(new LatLng(53.42593637108803, -2.1696485355496407));
        tamesideArea.add(new LatLng(53.42593637108803, -1.9633860401809216));
        tamesideArea.add(new LatLng(53.5313606262207, -1.9633860401809216));
        tamesideArea.add(new LatLng(53.5313606262207, -2.1696485355496407));
        tamesideArea.add(new LatLng(53.42593637108803, -2.1696485355496407));
        boundingBox.addHole(tamesideArea);
        boundingBox.strokeColor(Color.argb(80,255,0,0));
        boundingBox.fillColor(Color.argb(40,255,0,0));
        boundingBox.strokeWidth(4.0f);
        // The polygon drawn before is replaced, so the shading outside the area is never doubled.
        if (tSide != null) {
            tSide.remove();
        }
        tSide = mMap.addPolygon(boundingBox);
    }

	/**
	 * Tests the camera centre against each hole of the drawn polygon with
	 * PolyUtil.containsLocation, using rhumb-line edges rather than great-circle edges. A centre
	 * at 53.47, -2.08 is inside the rectangle and returns true; 53.60, -2.08 lies above the
	 * 53.5314 edge and returns false. Returns true when no polygon has been drawn.
	 */
	protected Boolean isMapWithinBoundingsArea() {
        if (tSide != null) {
            for (List<LatLng> lst : tSide.getHoles()) {
                List<LatLng> pointsList = new ArrayList<LatLng>(lst.size());
                pointsList.addAll(lst);
                if(PolyUtil.containsLocation(mMap.getCameraPosition().target, pointsList, false) ){
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        //load menu
		menuId = R.menu.menu_submit;
		// menuId and title are fields of the base Report_NewReport; this step shows the submit
		// menu.
		title = "Location";

        try {
            // Requests the legacy map renderer and logs the renderer the SDK reports back; a
            // failure is only logged.
            MapsInitializer.initialize(this.getContext(), MapsInitializer.Renderer.LEGACY, renderer -> Log.d("Maps", "onMapsSdkInitialized: " + renderer.name()));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Maps", "onCreate: " + e.getMessage());
        }

        // Preset camera at zoom 11.994667 with no tilt or bearing. This point lies inside the
        // allowed rectangle, so submitting from the preset view passes the area check.
        LatLng tgc = new LatLng(53.47112274698542, -2.080431282520294);
        cp = new CameraPosition(tgc, 11.994667f, 0.0f, 0.0f);
	}

    /**
     * While following, the camera animates to the last fix at ZOOM_LEVEL, or jumps to cp when
     * there is no fix. The icon then reflects the flag. These moves are made by the API rather
     * than by a gesture, so onCameraMoveStarted does not clear the flag again.
     */
    private void refreshMyLocationButton() {
        Bitmap myLocationBitmap;
        if (showingMyLocation) {
            myLocationBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.location);

            if (latLng != null) {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, ZOOM_LEVEL));
            } else if (cp != null) {
                mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));
            }
        } else {
            myLocationBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.location_disabled);
        }
        myLocation.setImageBitmap(myLocationBitmap);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reports_newreport_location, container, false);

        this.myLocation = view.findViewById(R.id.myLocation);
        this.myLocation.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Turns following back on and recentres the camera.
                showingMyLocation = true;
                refreshMyLocationButton();
            }
        });
        mView = (MapView) view.findViewById(R.id.findLocationMap);
        // The map arrives later through onMapReady. The MapView needs its host's lifecycle calls
        // forwarded, which is why onCreate and onResume are passed on here and the other callbacks
        // below.
        mView.getMapAsync(this);
        mView.onCreate(savedInstanceState);
        mView.onResume();

        findLocationTarget = view.findViewById(R.id.findLocationTarget);

        SegmentedGroup mapType = view.findViewById(R.id.findLocation_segment);
        mapType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Before the map is ready there is no map to switch.
                if (mMap == null) {
                    return;
                }
				switch (i) {
                    case R.id.findLocation_hybrid:
                        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        // Hybrid imagery gets a white target tint; the normal map clears the tint.
                        findLocationTarget.setColorFilter(ContextCompat.getColor(getContext(), R.color.white));
                        break;
                    case R.id.findLocation_map:
                        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        findLocationTarget.setColorFilter(null);
                        break;
                    default:
                        break;
				}
			}
		});

        try {
            // Initialises the map SDK a second time with the application context; errors are only
            // printed.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

		setupToolbar();
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Retries map setup when either permission was granted (only approximate may be);
        // onMapReady builds and connects a new client each time.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            onMapReady(mMap);
        }
    }

    /**
     * This method is also re-entered from onRequestPermissionsResult, so every step below runs
     * again on each call.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
       mMap = googleMap;

        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // With neither permission granted, request code 2 asks for both; the location layer
            // waits for onRequestPermissionsResult.
            requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},2);
        } else {
            mMap.setMyLocationEnabled(true);
        }
        mMap.setOnCameraMoveStartedListener(this);
        // The built-in button is hidden; the myLocation view acts as the button instead.
        mMap.getUiSettings().setMyLocationButtonEnabled(false);

        if (cp != null) {
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));
        }
        // Drawn after the preset camera move, which lies inside the hole.
        addBoundingArea();

        // buildGoogleApiClient disconnects any earlier client, so repeated calls leave a single
        // connected client.
        buildGoogleApiClient();
        mGoogleApiClient.connect();
    }

    @Override
    public void onResume() {
        super.onResume();
        mView.onResume();
        // The device's position is followed again, as it was before onPause.
        if (mLocationRequest != null && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Runs only after onConnected has created mLocationRequest, and only with both
            // permissions, the same test onConnected applies before requesting updates.
            LocationServices.getFusedLocationProviderClient(getContext()).requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mView.onPause();

        // The fused-client updates start again in onResume; the API-client listener's do not.
        LocationServices.getFusedLocationProviderClient(getContext()).removeLocationUpdates(mLocationCallback);
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGoogleApiClient != null) {
            // Ends the API-client connection opened in onMapReady before the MapView is destroyed.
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
     * Only user gestures stop following; camera moves made by this class report an API reason and
     * leave the flag set.
     */
    @Override
    public void onCameraMoveStarted(int reason) {
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            showingMyLocation = false;
            refreshMyLocationButton();
        }
    }

    /**
     * Replaces any earlier client after disconnecting it. The caller must call connect() on the
     * new client, as onMapReady does.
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

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Runs once the API client connects, and sets up everything that needs the location services.
     */
    @Override
    public void onConnected(Bundle bundle) {
        // Reading the last known fix needs only one of the two permissions.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.getFusedLocationProviderClient(getContext()).getLastLocation()
                    .addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                // clear() removes every shape, including tSide's polygon, so
                                // addBoundingArea redraws it after the camera move.
                                mMap.clear();

                                latLng = new LatLng(location.getLatitude(), location.getLongitude());
                                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, ZOOM_LEVEL));

                                addBoundingArea();
                            }
                        }
                    });
        }
        // A photo location stored on the category also recentres the camera. getLastLocation
        // answers asynchronously, so whichever camera move comes last decides the view.
        if (ManagerReport.getInstance().newReportCategory != null && ManagerReport.getInstance().newReportCategory.photoLocation != null) {
            LatLng placeLocation = new LatLng(ManagerReport.getInstance().newReportCategory.photoLocation.latitude, ManagerReport.getInstance().newReportCategory.photoLocation.longitude);
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(placeLocation, ZOOM_LEVEL));
        }

        // Asks for high-accuracy updates every 10000 ms, accepted as often as every 1000 ms.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(1000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        LocationSettingsRequest mLocationSettingsRequest = builder.build();

        LocationServices.getSettingsClient(getContext()).checkLocationSettings(mLocationSettingsRequest);
        // Periodic updates need both permissions here, unlike the last-location read above, which
        // needs either one.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.getFusedLocationProviderClient(getContext())
                    .requestLocationUpdates(mLocationRequest, mLocationCallback,
                            Looper.myLooper());
            // Two update sources are registered, the provider client and FusedLocationApi, so
            // onLocationChanged can run twice per fix.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
        // Replaces the polygon drawn in onMapReady; tSide.remove() inside addBoundingArea keeps a
        // single copy on the map.
        addBoundingArea();
    }

    /**
     * Forwards the fused client's results to onLocationChanged, passing only the newest location
     * in each result.
     */
    LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            onLocationChanged(locationResult.getLastLocation());
        }
    };

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * Stores the fix for submit and for the location button, and recentres at ZOOM_LEVEL only
     * while following.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (mCurrLocation != null) {
            mCurrLocation.remove();
        }

        latLng = new LatLng(location.getLatitude(), location.getLongitude());
        if (showingMyLocation) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, ZOOM_LEVEL));
        }
    }
}
