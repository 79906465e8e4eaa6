/*
 * Holds a set of discount and cost figures together with an id, and passes them between Android
 * components as a Parcelable. A Parcel carries no field names, so writeToParcel and the Parcel
 * constructor must handle the six fields in one fixed order. CREATOR is the entry point Android
 * uses to rebuild an instance from a Parcel.
 */
package ru.galtavan.android.data.remote.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DiscountInfo implements Parcelable {
    /**
     * The only reference field. A null id is written and read back as null by writeString and
     * readString.
     */
    private String id;
    private double productDiscount;
    private double productCostWithDiscount;

    private double totalOldCost;
    private double productCost;
    private double discount;

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getProductCost() {
        return productCost;
    }

    public void setProductCost(double productCost) {
        this.productCost = productCost;
    }

    public double getTotalOldCost() {
        return totalOldCost;
    }

    public void setTotalOldCost(double totalOldCost) {
        this.totalOldCost = totalOldCost;
    }

    /**
     * Leaves every double at 0.0 and id at null until the setters are called.
     */
    public DiscountInfo() {
    }

    //region GETTERS/SETTERS/PARCEL
    public static final Parcelable.Creator<DiscountInfo> CREATOR
            = new Parcelable.Creator<DiscountInfo>() {
        public DiscountInfo createFromParcel(Parcel in) {
            return new DiscountInfo(in);
        }

        public DiscountInfo[] newArray(int size) {
            return new DiscountInfo[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes: id, productDiscount,
     * productCostWithDiscount, totalOldCost, productCost, discount. A new field must go at the
     * same position in both methods, or every later value is read from the wrong slot.
     */
    protected DiscountInfo(Parcel in) {
        id = in.readString();
        productDiscount = in.readDouble();
        productCostWithDiscount = in.readDouble();
        totalOldCost = in.readDouble();
        productCost = in.readDouble();
        discount = in.readDouble();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getProductDiscount() {
        return productDiscount;
    }

    public void setProductDiscount(double productDiscount) {
        this.productDiscount = productDiscount;
    }

    public double getProductCostWithDiscount() {
        return productCostWithDiscount;
    }

    public void setProductCostWithDiscount(double productCostWithDiscount) {
        this.productCostWithDiscount = productCostWithDiscount;
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeDouble(productDiscount);
        dest.writeDouble(productCostWithDiscount);

        dest.writeDouble(totalOldCost);
        dest.writeDouble(productCost);
        dest.writeDouble(discount);
    }
    //endregion
}
