/*
 * Holds the total_points count that its JSON mapper reads and writes.
 */
package ru.galtavan.android.data.remote.model;

public class TotalPoints {

    public int totalPoints;
}
