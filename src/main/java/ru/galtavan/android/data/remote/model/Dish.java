/*
 * Describes a dish offered for ordering: its product, price and old price, currency code,
 * discount, stickers, owning institution and display flags. The @JsonField names bind each field
 * to a key that Dish$$JsonObjectMapper reads and writes through the getters and setters. The same
 * fields travel between Android components through writeToParcel and the Parcel constructor, which
 * must share one order. CREATOR rebuilds instances from a Parcel.
 */
package ru.galtavan.android.data.remote.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

import ru.galtavan.android.data.remote.model.instituions.StickersItem;

@JsonObject
public class Dish implements Parcelable, CommonItem {
    @JsonField(name = "id")
    private int id;
    @JsonField(name = "currency_string")
    private String currencyString;
    @JsonField(name = "product")
    private Product product;
    @JsonField(name = "price")
    private double price;
    @JsonField(name = "currency")
    private int currency;

    /**
     * Can be null, because the mapper sets it to null when the key holds anything but an array.
     */
    @JsonField(name = "stickers")
    private List<StickersItem> stickers;
    /**
     * Filled from the JSON key discount_percent, not discount.
     */
    @JsonField(name = "discount_percent")
    private double discount;
    @JsonField(name = "institution_id")
    private String institutionId;
    @JsonField(name = "institution_short_name")
    private String institutionShortName;
    @JsonField(name = "for_pickup")
    private boolean forPickup;
    /**
     * Public, unlike the other fields, yet the JSON mapper still reads and writes it through its
     * getter and setter.
     */
    @JsonField(name = "top_category_code_name")
    public String topCategoryCodeName;
    @JsonField(name = "hide_plus_button")
    private boolean hidePlusButton;
    @JsonField(name = "point_cost")
    private int pointCost;
    @JsonField(name = "old_price")
    private double oldPrice;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCurrencyString(String currencyString) {
        this.currencyString = currencyString;
    }

    public String getCurrencyString() {
        return currencyString;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public Product getProduct() {
        return product;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public int getCurrency() {
        return currency;
    }

    public void setStickers(List<StickersItem> stickers) {
        this.stickers = stickers;
    }

    public List<StickersItem> getStickers() {
        return stickers;
    }

    public String getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId(String institutionId) {
        this.institutionId = institutionId;
    }

    public String getInstitutionShortName() {
        return institutionShortName;
    }

    public void setInstitutionShortName(String institutionShortName) {
        this.institutionShortName = institutionShortName;
    }

    public void setHidePlusButton(boolean hidePlusButton) {
        this.hidePlusButton = hidePlusButton;
    }

    public boolean isHidePlusButton() {
        return hidePlusButton;
    }

    public boolean getForPickup() {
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

    public void setPointCost(int pointCost) {
        this.pointCost = pointCost;
    }

    public int getPointCost() {
        return pointCost;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getOldPrice() {
        return oldPrice;
    }
    public void setOldPrice(double oldPrice) {
        this.oldPrice = oldPrice;
    }

    /**
     * Leaves numbers at 0, booleans false and references null until the setters or the mapper fill
     * them.
     */
    public Dish() {
    }


    @Override
    public String toString() {
        // Covers id through institutionId only, so forPickup, hidePlusButton, pointCost,
        // institutionShortName and topCategoryCodeName do not appear. price and oldPrice are shown
        // in quotes, for example price='120.0'.
        return "Dish{" +
                "id=" + id +
                ", currencyString='" + currencyString + '\'' +
                ", product=" + product +
                ", price='" + price + '\'' +
                ", oldPrice='" + oldPrice + '\'' +
                ", currency=" + currency +
                ", stickers=" + stickers +
                ", discount=" + discount +
                ", institutionId='" + institutionId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is id, currencyString, product, price, currency, stickers, institutionId,
        // institutionShortName, forPickup, topCategoryCodeName, hidePlusButton, pointCost,
        // discount, oldPrice. The Parcel constructor reads in the same order; changing one side
        // without the other shifts every later value.
        dest.writeInt(this.id);
        dest.writeString(this.currencyString);
        // The product is written as a nested Parcelable, which is why the read side passes
        // Product's class loader.
        dest.writeParcelable(this.product, flags);
        dest.writeDouble(this.price);
        dest.writeInt(this.currency);
        // Pairs with createTypedArrayList on the read side, which rebuilds each element through
        // StickersItem.CREATOR.
        dest.writeTypedList(this.stickers);
        dest.writeString(this.institutionId);
        dest.writeString(this.institutionShortName);
        // Booleans take one byte, 1 for true and 0 for false; the read side treats any non-zero
        // byte as true.
        dest.writeByte(this.forPickup ? (byte) 1 : (byte) 0);
        dest.writeString(this.topCategoryCodeName);
        dest.writeByte(this.hidePlusButton ? (byte) 1 : (byte) 0);
        dest.writeInt(this.pointCost);
        dest.writeDouble(this.discount);
        dest.writeDouble(this.oldPrice);

    }

    /**
     * Mirrors writeToParcel step by step. CREATOR calls it to rebuild a Dish.
     */
    protected Dish(Parcel in) {
        this.id = in.readInt();
        this.currencyString = in.readString();
        this.product = in.readParcelable(Product.class.getClassLoader());
        this.price = in.readDouble();
        this.currency = in.readInt();
        this.stickers = in.createTypedArrayList(StickersItem.CREATOR);
        this.institutionId = in.readString();
        this.institutionShortName = in.readString();
        this.forPickup = in.readByte() != 0;
        this.topCategoryCodeName = in.readString();
        this.hidePlusButton = in.readByte() != 0;
        this.pointCost = in.readInt();
        this.discount = in.readDouble();
        this.oldPrice = in.readDouble();
    }

    /**
     * Android looks this static field up by name to rebuild Dish objects and arrays of them from a
     * Parcel.
     */
    public static final Parcelable.Creator<Dish> CREATOR = new Parcelable.Creator<Dish>() {
        @Override
        public Dish createFromParcel(Parcel source) {
            return new Dish(source);
        }

        @Override
        public Dish[] newArray(int size) {
            return new Dish[size];
        }
    };

    public static final int PRICE_MONEY = 0; // цена в стоимости
    public static final int PRICE_POINTS = 1;  // цена в баллах
}
