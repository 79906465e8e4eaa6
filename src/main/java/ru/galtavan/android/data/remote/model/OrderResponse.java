/*
 * Holds the server's reply for a created order: an id, the delivery type and four sums as doubles,
 * filled through setters by its JSON mapper. Implementing Parcelable lets it be passed between
 * components. writeToParcel and the protected Parcel constructor must keep the same field order,
 * and CREATOR is how Android calls that constructor.
 */
package ru.galtavan.android.data.remote.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A created order with the sums the server worked out.
 */
@JsonObject
public class OrderResponse implements Parcelable {

    /**
     * The only field that can be null; the mapper leaves it out then.
     */
    @JsonField(name = "id")
    private String id;
    @JsonField(name = "delivery_type")
    private int deliveryType;
    /**
     * A double that is 0.0 both when the key is missing and when the server sends zero.
     */
    @JsonField(name = "product_cost")
    private double productCost;
    @JsonField(name = "total_cost")
    private double totalCost;
    @JsonField(name = "delivery_cost")
    private double deliveryCost;
    @JsonField(name = "total_points")
    private double totalPoints;

    /**
     * Used by the JSON mapper, which creates the instance before any field is known.
     */
    public OrderResponse() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public double getProductCost() {
        return productCost;
    }

    public void setProductCost(double productCost) {
        this.productCost = productCost;
    }

    public double getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(double totalCost) {
        this.totalCost = totalCost;
    }

    public double getDeliveryCost() {
        return deliveryCost;
    }

    public void setDeliveryCost(double deliveryCost) {
        this.deliveryCost = deliveryCost;
    }

    public double getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(double totalPoints) {
        this.totalPoints = totalPoints;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is id first, then the int, then the four doubles. The constructor below reads
        // them back the same way, and reading a double where an int was written would misalign
        // every later field.
        dest.writeString(this.id);
        dest.writeInt(this.deliveryType);
        dest.writeDouble(this.productCost);
        dest.writeDouble(this.totalCost);
        dest.writeDouble(this.deliveryCost);
        dest.writeDouble(this.totalPoints);
    }

    /**
     * Reads in writeToParcel's order; an id written as null comes back as null.
     */
    protected OrderResponse(Parcel in) {
        this.id = in.readString();
        this.deliveryType = in.readInt();
        this.productCost = in.readDouble();
        this.totalCost = in.readDouble();
        this.deliveryCost = in.readDouble();
        this.totalPoints = in.readDouble();
    }

    /**
     * Found by name when unparceling. newArray makes the typed arrays Android needs for several
     * responses.
     */
    public static final Parcelable.Creator<OrderResponse> CREATOR = new Parcelable.Creator<OrderResponse>() {
        @Override
        public OrderResponse createFromParcel(Parcel source) {
            return new OrderResponse(source);
        }

        @Override
        public OrderResponse[] newArray(int size) {
            return new OrderResponse[size];
        }
    };
}
