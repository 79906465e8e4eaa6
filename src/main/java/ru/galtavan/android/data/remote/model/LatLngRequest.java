/*
 * Carries the two coordinates sent to check-coordinates; both are 0.0 until their setters are
 * called.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Body of check-coordinates.
 */
@JsonObject
public class LatLngRequest {

    @JsonField(name = "latitude")
    private double latitude;
    @JsonField(name = "longitude")
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
