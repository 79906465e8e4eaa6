/*
 * Pairs a cost with a limit. Instances are parcelled as cost then limit, and compareTo orders them
 * by limit alone.
 */
package ru.galtavan.android.data.remote.model.instituions;

import android.os.Parcel;
import android.os.Parcelable;

public class DeliveryLimit implements Parcelable, Comparable<DeliveryLimit> {

    public double cost;
    public double limit;

    public DeliveryLimit() {
    }

    public DeliveryLimit(double cost, double limit) {
        this.cost = cost;
        this.limit = limit;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.cost);
        dest.writeDouble(this.limit);
    }

    /**
     * Reads in the same order writeToParcel writes: cost first, then limit.
     */
    protected DeliveryLimit(Parcel in) {
        this.cost = in.readDouble();
        this.limit = in.readDouble();
    }

    public static final Parcelable.Creator<DeliveryLimit> CREATOR = new Parcelable.Creator<DeliveryLimit>() {
        @Override
        public DeliveryLimit createFromParcel(Parcel source) {
            return new DeliveryLimit(source);
        }

        @Override
        public DeliveryLimit[] newArray(int size) {
            return new DeliveryLimit[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "DeliveryLimit { " +
                "cost = " + cost +
                ", limit = " + limit +
                "}";
    }

    @Override
    public int compareTo(DeliveryLimit another) {
        // Sorts by limit in ascending order and ignores cost, so (100, 500) and (0, 500) compare
        // as 0. Double.compare places NaN after every number.
        return Double.compare(this.limit, another.limit);
    }
}
