// Stand-in for Google Play services Maps `GoogleMap` (a renderer, not rebuilt here). It keeps the camera
// position, the markers, the my-location fix given by its LocationSource and the listeners, and after a camera
// change or a drag it reports to the move and idle listeners on the main thread, as the real map does: an
// animateCamera once its flight time (ANIMATION_MS) has passed on the main looper, and a newer camera change or a
// drag before then cancels it (onCancel, no idle). It draws no tiles, markers or info windows, so it reports no
// taps on the map, a marker or an info window.
package com.google.android.gms.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int REASON_GESTURE = 1;
    public static final int REASON_DEVELOPER_ANIMATION = 3;
    /** About what a map takes to fly the camera to a new place. */
    static final long ANIMATION_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable onUiChange;
    private final UiSettings uiSettings;
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    // counts camera changes: a posted report runs only for the latest one
    private int cameraChange;
    private CancelableCallback pendingCallback;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private Location myLocation;
    private OnCameraIdleListener idleListener;
    private OnCameraMoveListener moveListener;
    private OnCameraMoveStartedListener moveStartedListener;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;

    GoogleMap(Runnable onUiChange) {
        this.onUiChange = onUiChange;
        uiSettings = new UiSettings(onUiChange);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    /** The camera is at the new position at once; the listeners and the callback hear of it when the flight ends. */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        // Move-started is reported only when the flight ends here; the real map reports it as soon
        // as the camera starts moving.
        stopAnimation();
        camera = update.position;
        pendingCallback = callback;
        final int change = cameraChange;
        handler.postDelayed(() -> {
            if (change != cameraChange) return;
            if (moveStartedListener != null) moveStartedListener.onCameraMoveStarted(REASON_DEVELOPER_ANIMATION);
            if (moveListener != null) moveListener.onCameraMove();
            CancelableCallback done = pendingCallback;
            pendingCallback = null;
            if (done != null) done.onFinish();
            if (idleListener != null) idleListener.onCameraIdle();
        }, ANIMATION_MS);
    }

    // a new camera change or a drag cancels the one still running
    private void stopAnimation() {
        cameraChange++;
        CancelableCallback cancelled = pendingCallback;
        pendingCallback = null;
        if (cancelled != null) cancelled.onCancel();
    }

    void restoreCamera(CameraPosition position) {
        camera = position;
    }

    void dragStart() {
        stopAnimation();
        if (moveStartedListener != null) moveStartedListener.onCameraMoveStarted(REASON_GESTURE);
    }

    /** Pans by a finger move of (dx, dy) pixels on a Web Mercator world of 256 dp tiles. */
    void dragBy(float dx, float dy, float density) {
        double world = 256 * density * Math.pow(2, camera.zoom);
        double sin = Math.sin(Math.toRadians(camera.target.latitude));
        double x = (camera.target.longitude + 180) / 360 * world - dx;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world - dy;
        y = Math.max(0, Math.min(world, y));
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
        camera = new CameraPosition(new LatLng(lat, x / world * 360 - 180), camera.zoom);
        if (moveListener != null) moveListener.onCameraMove();
    }

    void dragEnd() {
        if (idleListener != null) idleListener.onCameraIdle();
    }

    /**
     * A null source leaves the layer without new fixes here; the real map falls back to its
     * built-in location provider.
     */
    public void setLocationSource(LocationSource source) {
        if (locationSource != null && myLocationEnabled) locationSource.deactivate();
        locationSource = source;
        if (source != null && myLocationEnabled) source.activate(location -> myLocation = location);
    }

    /**
     * No permission check here; the real map throws SecurityException when location permission has
     * not been granted.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) return;
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) locationSource.activate(location -> myLocation = location);
            else locationSource.deactivate();
        }
        onUiChange.run();
    }

    boolean showsMyLocationButton() {
        return myLocationEnabled && uiSettings.myLocationButtonEnabled;
    }

    /** A listener that returns true replaces the default move to the last fix. */
    void clickMyLocationButton() {
        if (myLocationButtonClickListener != null && myLocationButtonClickListener.onMyLocationButtonClick()) return;
        if (myLocation != null) {
            LatLng here = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
            animateCamera(CameraUpdateFactory.newLatLngZoom(here, Math.max(camera.zoom, 15f)));
        }
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        moveListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        moveStartedListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraMoveStartedListener {
        void onCameraMoveStarted(int reason);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }
}
