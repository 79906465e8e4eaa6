/*
 * Represents one basket line: a dish id, a dish option id, a count, a currency, a price, a pickup
 * flag and a top category code name. It can be passed between Android components as a Parcelable.
 * Two Dish objects count as equal when their dish ids match, whatever their other fields hold.
 */
package ru.galtavan.android.data.local.basket;

import android.os.Parcel;
import android.os.Parcelable;

public class Dish implements Parcelable {

    public long dish;

    public long dishOption;

    public int count;

    public int currency;

    public double price;

    public boolean forPickup;

    public String topCategoryCodeName;

    public long getDish() {
        return dish;
    }

    public void setDish(long dish) {
        this.dish = dish;
    }

    public long getDishOption() {
        return dishOption;
    }

    public void setDishOption(int dishOption) {
        this.dishOption = dishOption;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public boolean isForPickup() {
        return forPickup;
    }

    public void setForPickup(boolean forPickup) {
        this.forPickup = forPickup;
    }

    public String getTopCategoryCodeName() {
        return topCategoryCodeName;
    }

    public void setTopCategoryCodeName(String topCategoryCodeName) {
        this.topCategoryCodeName = topCategoryCodeName;
    }

    public int getCurrency() {
        return currency;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Dish dish = (Dish) o;

        // Only the dish id is compared, so two lines for the same dish with different options or
        // counts are equal, and a collection that rejects duplicates keeps just one of them.
        return this.dish == dish.dish;
    }

    public Dish() {
    }

    @Override
    public int hashCode() {
        // Uses the same mixing as Long.hashCode, which keeps it consistent with equals: dish 5
        // gives 5, and dish 4294967296 (2^32) gives 2^32 ^ 1 truncated to int, which is 1.
        return (int) (dish ^ (dish >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor exactly; reordering
     * or adding a field in only one place shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.dish);
        dest.writeLong(this.dishOption);
        dest.writeInt(this.count);
        dest.writeInt(this.currency);
        dest.writeDouble(this.price);
        dest.writeByte(this.forPickup ? (byte) 1 : (byte) 0);
        dest.writeString(this.topCategoryCodeName);
    }

    protected Dish(Parcel in) {
        this.dish = in.readLong();
        this.dishOption = in.readLong();
        this.count = in.readInt();
        this.currency = in.readInt();
        this.price = in.readDouble();
        // The boolean travels as a byte written as 1 or 0, and any non-zero byte reads back as
        // true.
        this.forPickup = in.readByte() != 0;
        this.topCategoryCodeName = in.readString();
    }

    /**
     * Lets Android rebuild Dish instances and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Creator<Dish> CREATOR = new Creator<Dish>() {
        @Override
        public Dish createFromParcel(Parcel source) {
            return new Dish(source);
        }

        @Override
        public Dish[] newArray(int size) {
            return new Dish[size];
        }
    };
}
