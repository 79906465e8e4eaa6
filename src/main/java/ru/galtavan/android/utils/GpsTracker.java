package ru.galtavan.android.utils;

import android.location.Location;

/**
 * Last known device position, set by BaseActivity when the location provider reports one.
 */
public class GpsTracker {

    private static boolean known;
    private static double latitude;
    private static double longitude;

    public static synchronized void setLocation(double lat, double lon) {
        latitude = lat;
        longitude = lon;
        known = true;
    }

    public static synchronized double getLatitude() {
        return latitude;
    }

    public static synchronized double getLongitude() {
        return longitude;
    }

    /**
     * Straight-line distance from the device to the point, or -1 while the device position is
     * unknown (callers hide distances of 0 or less).
     */
    public static synchronized float getDistanceInKm(double lat, double lon) {
        if (!known) return -1;
        float[] results = new float[1];
        Location.distanceBetween(latitude, longitude, lat, lon, results);
        return results[0] / 1000f;
    }
}
