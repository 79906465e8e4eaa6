/*
 * Holds one boolean flag and passes it between Android components as a Parcelable, storing it as
 * an int.
 */
package ru.galtavan.android.data.remote.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DeliveryCoefficentGlobal implements Parcelable {
    private boolean coefficientIncreased;

    public boolean isCoefficientIncreased() {
        return coefficientIncreased;
    }

    public void setCoefficientIncreased(boolean coefficientIncreased) {
        this.coefficientIncreased = coefficientIncreased;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel has no boolean write here, so true is stored as 1 and false as 0.
        dest.writeInt(this.coefficientIncreased ? 1 : 0);
    }

    public DeliveryCoefficentGlobal() {
    }

    protected DeliveryCoefficentGlobal(Parcel in) {
        // Any non-zero int reads back as true, matching the 1 written for true.
        this.coefficientIncreased = in.readInt() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static field to recreate instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<DeliveryCoefficentGlobal> CREATOR = new Parcelable.Creator<DeliveryCoefficentGlobal>() {
        @Override
        public DeliveryCoefficentGlobal createFromParcel(Parcel source) {
            return new DeliveryCoefficentGlobal(source);
        }

        @Override
        public DeliveryCoefficentGlobal[] newArray(int size) {
            return new DeliveryCoefficentGlobal[size];
        }
    };
}
