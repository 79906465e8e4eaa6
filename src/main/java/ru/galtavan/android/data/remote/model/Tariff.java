/*
 * Carries one tariff: a polygon string and its id, start and end times kept as strings, a cost, a
 * free-delivery cost and a pickup-only flag. Its mapper fills it through the setters. As a
 * Parcelable it is written to and rebuilt from a Parcel field by field, in a fixed order.
 */
package ru.galtavan.android.data.remote.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Tariff implements Parcelable {

    private String polygonId;
    private String polygon;
    private String timeStart;
    private String timeEnd;
    private double cost;
    private double freeDeliveryCost;
    private boolean pickupOnly;

    public String getPolygon() {
        return polygon;
    }

    public void setPolygon(String polygon) {
        this.polygon = polygon;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(String timeStart) {
        this.timeStart = timeStart;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public double getFreeDeliveryCost() {
        return freeDeliveryCost;
    }

    public void setFreeDeliveryCost(double freeDeliveryCost) {
        this.freeDeliveryCost = freeDeliveryCost;
    }

    public boolean isPickupOnly() {
        return pickupOnly;
    }

    public void setPickupOnly(boolean pickupOnly) {
        this.pickupOnly = pickupOnly;
    }

    public String getPolygonId() {
        return polygonId;
    }

    public void setPolygonId(String polygonId) {
        this.polygonId = polygonId;
    }

    public Tariff() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these values back by position, so the order polygonId,
        // polygon, timeStart, timeEnd, cost, freeDeliveryCost, pickupOnly must stay the same in
        // both places.
        dest.writeString(this.polygonId);
        dest.writeString(this.polygon);
        dest.writeString(this.timeStart);
        dest.writeString(this.timeEnd);
        dest.writeDouble(this.cost);
        dest.writeDouble(this.freeDeliveryCost);
        // The boolean is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.pickupOnly ? (byte) 1 : (byte) 0);
    }

    protected Tariff(Parcel in) {
        this.polygonId = in.readString();
        this.polygon = in.readString();
        this.timeStart = in.readString();
        this.timeEnd = in.readString();
        this.cost = in.readDouble();
        this.freeDeliveryCost = in.readDouble();
        // Any non-zero byte reads as true, matching the 1 written above.
        this.pickupOnly = in.readByte() != 0;
    }

    /**
     * Android's Parcelable machinery finds this static CREATOR to rebuild single tariffs and
     * arrays of them.
     */
    public static final Creator<Tariff> CREATOR = new Creator<Tariff>() {
        @Override
        public Tariff createFromParcel(Parcel source) {
            return new Tariff(source);
        }

        @Override
        public Tariff[] newArray(int size) {
            return new Tariff[size];
        }
    };
}
