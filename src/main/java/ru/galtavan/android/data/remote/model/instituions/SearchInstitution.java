/*
 * Holds one institution from a search result. The mapper fills it through its no-argument
 * constructor and setters, keyed by the @JsonField names, and reads it back through the getters.
 */
package ru.galtavan.android.data.remote.model.instituions;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * An institution found by a dish search, with its position and point cost.
 */
@JsonObject
public class SearchInstitution {

    /**
     * Stays 0 when the payload has no "id".
     */
    @JsonField(name = "id")
    private int id;
    @JsonField(name = "name")
    private String name;
    /**
     * latitude and longitude start at 0.0 and keep that value when the payload omits them, which
     * the object can't tell apart from a real 0.
     */
    @JsonField(name = "latitude")
    private double latitude;
    @JsonField(name = "longitude")
    private double longitude;
    /**
     * Read from the "point_cost" key as an int; stays 0 when that key is absent.
     */
    @JsonField(name = "point_cost")
    private int pointCost;

    public SearchInstitution() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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

    public int getPointCost() {
        return pointCost;
    }

    public void setPointCost(int pointCost) {
        this.pointCost = pointCost;
    }
}
