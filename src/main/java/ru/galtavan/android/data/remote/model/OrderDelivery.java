/*
 * Holds the delivery part of an order as plain fields that the JSON mapper fills through the
 * setters and reads back through the getters. It also implements Parcelable, so an instance can be
 * put into a Bundle or Intent. writeToParcel flattens the five fields, and the Parcel constructor,
 * reached through CREATOR, reads them back in the same order.
 */
package ru.galtavan.android.data.remote.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Delivery part of an order: type (0 courier, 1 pickup), time wanted (yyyy-MM-dd'T'HH:mm:ss), address and comments.
 */
@JsonObject
public class OrderDelivery implements Parcelable {

    /**
     * A primitive, so it is 0 when the key is absent, and the mapper always serializes it.
     */
    @JsonField(name = "delivery_type")
    private int deliveryType;
    @JsonField(name = "deliver_by_time")
    private String deliverByTime;
    @JsonField(name = "address_str")
    private String addressStr;
    @JsonField(name = "order_comment")
    private String orderComment;
    @JsonField(name = "comment")
    private String comment;

    /**
     * Needed by the JSON mapper, which builds an empty instance before filling it.
     */
    public OrderDelivery() {
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getDeliverByTime() {
        return deliverByTime;
    }

    public void setDeliverByTime(String deliverByTime) {
        this.deliverByTime = deliverByTime;
    }

    public String getAddressStr() {
        return addressStr;
    }

    public void setAddressStr(String addressStr) {
        this.addressStr = addressStr;
    }

    public String getOrderComment() {
        return orderComment;
    }

    public void setOrderComment(String orderComment) {
        this.orderComment = orderComment;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor field for field.
        // Swapping two writeString calls would silently swap those values on the reading side.
        dest.writeInt(this.deliveryType);
        dest.writeString(this.deliverByTime);
        dest.writeString(this.addressStr);
        dest.writeString(this.orderComment);
        dest.writeString(this.comment);
    }

    /**
     * Reads in the order writeToParcel wrote. A string written as null comes back as null.
     */
    protected OrderDelivery(Parcel in) {
        this.deliveryType = in.readInt();
        this.deliverByTime = in.readString();
        this.addressStr = in.readString();
        this.orderComment = in.readString();
        this.comment = in.readString();
    }

    /**
     * Android finds this field by name to rebuild instances, so it must stay public static final.
     */
    public static final Parcelable.Creator<OrderDelivery> CREATOR = new Parcelable.Creator<OrderDelivery>() {
        @Override
        public OrderDelivery createFromParcel(Parcel source) {
            return new OrderDelivery(source);
        }

        @Override
        public OrderDelivery[] newArray(int size) {
            return new OrderDelivery[size];
        }
    };
}
