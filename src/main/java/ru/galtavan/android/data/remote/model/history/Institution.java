/*
 * Lets an Institution travel between Android components by flattening its nine fields into a
 * Parcel and restoring them via CREATOR and the Parcel constructor. The Parcel order (id,
 * shortName, institutionType, coordinates, pointCost, pickupDiscount, topCategorySlug, address)
 * differs from the JSON key order. Only writeToParcel and the constructor need to agree on it.
 */
package ru.galtavan.android.data.remote.model.history;

import android.os.Parcel;
import android.os.Parcelable;

public class Institution implements Parcelable {
    public static final Parcelable.Creator<Institution> CREATOR = new Parcelable.Creator<Institution>() {
        @Override
        public Institution createFromParcel(Parcel source) {
            return new Institution(source);
        }

        @Override
        public Institution[] newArray(int size) {
            return new Institution[size];
        }
    };
    public String address;

    public int id;

    public String institutionType;

    public double latitude;

    public double longitude;

    public int pickupDiscount;

    public int pointCost;

    public String shortName;

    public String topCategorySlug;

    public Institution() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.shortName);
        dest.writeString(this.institutionType);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeInt(this.pointCost);
        dest.writeInt(this.pickupDiscount);
        dest.writeString(this.topCategorySlug);
        dest.writeString(this.address);
    }

    /**
     * Each read must match the type and position of the corresponding write; swapping pointCost
     * and pickupDiscount here alone would silently exchange their values, since both are ints.
     */
    protected Institution(Parcel in) {
        this.id = in.readInt();
        this.shortName = in.readString();
        this.institutionType = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.pointCost = in.readInt();
        this.pickupDiscount = in.readInt();
        this.topCategorySlug = in.readString();
        this.address = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
