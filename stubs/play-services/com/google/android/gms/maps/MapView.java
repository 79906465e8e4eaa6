// Stand-in for Google Play services Maps `MapView` (a renderer, not rebuilt here): a plain view that holds one
// GoogleMap, hands it out on the main thread, keeps its camera across a saved state, pans it when dragged and
// shows the my-location button (tag "GoogleMapMyLocationButton") while the my-location layer is on.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class MapView extends FrameLayout {
    private static final String STATE_CAMERA = "com.google.android.gms.maps.MapView.camera";
    private final GoogleMap map;
    private final View myLocationButton;
    private float lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE8E4D8);
        map = new GoogleMap(this::updateMyLocationButton);
        myLocationButton = new View(context);
        myLocationButton.setTag("GoogleMapMyLocationButton");
        myLocationButton.setContentDescription("My location");
        myLocationButton.setBackgroundColor(0xFF4285F4);
        myLocationButton.setOnClickListener(v -> map.clickMyLocationButton());
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(size, size, Gravity.TOP | Gravity.END);
        params.setMargins(size / 4, size / 4, size / 4, size / 4);
        addView(myLocationButton, params);
        updateMyLocationButton();
    }

    private void updateMyLocationButton() {
        myLocationButton.setVisibility(map.showsMyLocationButton() ? VISIBLE : GONE);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    /**
     * Only restores the saved camera; the library's onCreate also sets up the map renderer, which
     * this stub lacks.
     */
    public void onCreate(Bundle savedInstanceState) {
        double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(STATE_CAMERA);
        if (camera != null) map.restoreCamera(new CameraPosition(new LatLng(camera[0], camera[1]), (float) camera[2]));
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDoubleArray(STATE_CAMERA, new double[]{camera.target.latitude, camera.target.longitude, camera.zoom});
    }

    /**
     * These lifecycle calls do nothing here, while the library's start, pause and release the map
     * renderer.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    /**
     * Handles one-finger panning only and ignores extra pointers, whereas the library also zooms,
     * tilts and rotates on gestures and reports taps.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!map.getUiSettings().scrollGesturesEnabled) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) map.dragStart();
                dragging = true;
                map.dragBy(event.getX() - lastX, event.getY() - lastY, getResources().getDisplayMetrics().density);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) map.dragEnd();
                dragging = false;
                break;
            default:
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
