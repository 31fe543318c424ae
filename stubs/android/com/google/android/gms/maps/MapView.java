// Stand-in for Google Play services' maps MapView (a host service, not rebuilt; written from its callers).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain map view (no tiles): its GoogleMap is handed out once the view is laid out. A finger drag
 * moves the camera; a tap on a marker's pin shows its info window, a tap elsewhere hides it, and a
 * tap on the window calls the map's info window click listener. A marker's pin is taken to stand
 * MARKER_HEIGHT pixels tall and twice MARKER_HALF_WIDTH wide above its point.
 */
public class MapView extends FrameLayout {

    private static final int MARKER_HALF_WIDTH = 16;
    private static final int MARKER_HEIGHT = 40;

    private final GoogleMap map = new GoogleMap(this);
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private final int touchSlop;
    private float lastX;
    private float lastY;
    private boolean dragging;
    private View infoWindow;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(229, 227, 223));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // The lifecycle calls the host map needs; without tiles to load there is nothing to start or stop.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        pendingCallbacks.clear();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        pendingCallbacks.add(callback);
        post(this::deliverMap);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!pendingCallbacks.isEmpty()) {
            post(this::deliverMap);
        }
    }

    private void deliverMap() {
        // Before the first layout the view has no size to project on; onLayout posts this again.
        if (!isLaidOut()) {
            return;
        }
        List<OnMapReadyCallback> callbacks = new ArrayList<>(pendingCallbacks);
        pendingCallbacks.clear();
        for (OnMapReadyCallback callback : callbacks) {
            callback.onMapReady(map);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                if (!dragging && Math.hypot(dx, dy) < touchSlop) {
                    break;
                }
                if (!dragging) {
                    dragging = true;
                    map.startCameraMove(GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE);
                }
                map.drag(dx, dy);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.endCameraMove();
                }
                else {
                    tap(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    map.endCameraMove();
                }
                break;
        }
        return true;
    }

    private void tap(float x, float y) {
        Projection projection = map.getProjection();
        // The last marker added lies on top.
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            PointF point = projection.toScreen(marker.getPosition());
            if (Math.abs(x - point.x) <= MARKER_HALF_WIDTH && y <= point.y && y >= point.y - MARKER_HEIGHT) {
                marker.showInfoWindow();
                return;
            }
        }
        map.showInfoWindow(null);
    }

    /**
     * Lays the window view (null: none) over the map in a frame that takes every tap on it.
     */
    void showInfoWindow(View window) {
        if (infoWindow != null) {
            removeView(infoWindow);
            infoWindow = null;
        }
        if (window == null) {
            return;
        }
        if (window.getParent() != null) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        FrameLayout frame = new FrameLayout(getContext()) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                return true;
            }
        };
        frame.addView(window);
        frame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                map.infoWindowClicked();
            }
        });
        infoWindow = frame;
        addView(frame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        placeInfoWindow();
    }

    /**
     * Puts the shown info window centred above its marker's pin.
     */
    void placeInfoWindow() {
        Marker marker = map.getInfoWindowMarker();
        if (infoWindow == null || marker == null) {
            return;
        }
        PointF point = map.getProjection().toScreen(marker.getPosition());
        infoWindow.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
        infoWindow.setTranslationX(point.x - infoWindow.getMeasuredWidth() / 2f);
        infoWindow.setTranslationY(point.y - MARKER_HEIGHT - infoWindow.getMeasuredHeight());
    }
}
