/*
 * Holds the two integer point counts that Points$$JsonObjectMapper reads from and writes to JSON.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class Points {

    @JsonField(name = "points")
    public int points;
    @JsonField(name = "total_points")
    public int totalPoints;

}
