/*
 * Parcels an Item so it can be passed between Android components, writing its scalar fields
 * directly and the nested Product as a Parcelable. CREATOR rebuilds it through the Parcel
 * constructor, which must read in the same order that writeToParcel writes.
 */
package ru.galtavan.android.data.remote.model.history;

import android.os.Parcel;
import android.os.Parcelable;

public class Item implements Parcelable {
    public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel source) {
            return new Item(source);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
    public int amount;
    public double cost;
    public Product product;
    public int currency;
    public String currencyString;
    public double discountPercent;
    public double totalOldCost;
    public double oldPrice;

    public Item() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.amount);
        dest.writeDouble(this.cost);
        // writeParcelable records the Product's class name before its contents, and writes a null
        // marker when product is null.
        dest.writeParcelable(this.product, flags);
        dest.writeInt(this.currency);
        dest.writeString(this.currencyString);
        dest.writeDouble(this.discountPercent);
        dest.writeDouble(this.totalOldCost);
        dest.writeDouble(this.oldPrice);
    }

    protected Item(Parcel in) {
        this.amount = in.readInt();
        this.cost = in.readDouble();
        // Product's class loader is passed so the recorded class name can be resolved when the
        // object is rebuilt.
        this.product = in.readParcelable(Product.class.getClassLoader());
        this.currency = in.readInt();
        this.currencyString = in.readString();
        this.discountPercent = in.readDouble();
        this.totalOldCost = in.readDouble();
        this.oldPrice = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
