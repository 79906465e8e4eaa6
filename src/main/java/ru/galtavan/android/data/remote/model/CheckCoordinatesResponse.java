/*
 * Holds the check-coordinates answer exactly as its mapper parsed it; found and polygon are filled
 * independently, so nothing here keeps the two consistent.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Answer to check-coordinates: whether the point lies in a delivery polygon, and which one.
 */
@JsonObject
public class CheckCoordinatesResponse {

    /**
     * Stays false when the key is absent from the answer.
     */
    @JsonField(name = "found")
    private boolean found;
    @JsonField(name = "comment")
    private String comment;
    /**
     * Null when the point lies outside every polygon.
     */
    @JsonField(name = "polygon")
    private Polygon polygon;

    public boolean isFound() {
        return found;
    }

    public void setFound(boolean found) {
        this.found = found;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Polygon getPolygon() {
        return polygon;
    }

    public void setPolygon(Polygon polygon) {
        this.polygon = polygon;
    }

    /**
     * Nested object whose id is always kept as a string.
     */
    @JsonObject
    public static class Polygon {
        @JsonField(name = "id")
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
