/*
 * Holds one past order: id, numeric status and server status text, dates as strings, cost and
 * point figures, and nested delivery, payment, institution, items and free-order data. Its JSON
 * mapper fills it by direct field assignment. It implements Parcelable so Android components can
 * pass it between them, and writeToParcel and the Parcel constructor must handle the fields in
 * exactly the same order. getStatusStr turns the numeric status into a label from the app's string
 * resources.
 */
package ru.galtavan.android.data.remote.model.history;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.data.remote.model.OrderDelivery;
import ru.galtavan.android.data.remote.model.Payment;

public class OrderHistory implements Parcelable {

    /**
     * These are the status codes from 0 to 5, and getStatusStr checks them one by one.
     */
    public static final int NEW = 0;
    public static final int REFINED = 1;

    public static final int PROCESSING = 2;
    public static final int IN_DELIVERY = 3;
    public static final int COMPLETE = 4;
    public static final int CANCELED = 5;

    public String id;

    public int status;

    public String statusString;

    public String created;

    public String deliveryTime;

    public int rating;

    public double deliveryCost;

    public double productCost;

    public double totalCost;

    public OrderDelivery delivery;

    public Payment payment;

    public Institution institution;

    public List<Item> items;

    public FreeOrder freeorder;

    public double totalPoints;

    public double productDiscount;

    public double productCostWithDiscount;

    public double totalOldCost;

    public double discount;


    public OrderHistory() {
    }

    /**
     * Returns null for any status outside 0 to 5, such as 7, so callers must handle null. It
     * ignores statusString and needs App.getInstance() to be available.
     */
    public String getStatusStr() {
        if (status == NEW) {
            return App.getInstance().getString(R.string.order_new);
        } else if (status == REFINED) {
            return App.getInstance().getString(R.string.order_refined);
        } else if (status == PROCESSING) {
            return App.getInstance().getString(R.string.order_processing);
        } else if (status == IN_DELIVERY) {
            return App.getInstance().getString(R.string.order_in_delivery);
        } else if (status == COMPLETE) {
            return App.getInstance().getString(R.string.order_complete);
        } else if (status == CANCELED) {
            return App.getInstance().getString(R.string.order_canceled);
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in OrderHistory(Parcel). If one side adds
        // or moves a field and the other does not, every later value is read from the wrong place.
        dest.writeString(this.id);
        dest.writeInt(this.status);
        dest.writeString(this.statusString);
        dest.writeString(this.created);
        dest.writeString(this.deliveryTime);
        dest.writeInt(this.rating);
        dest.writeDouble(this.deliveryCost);
        dest.writeDouble(this.productCost);
        dest.writeDouble(this.totalCost);
        dest.writeParcelable(this.delivery, flags);
        dest.writeParcelable(this.payment, flags);
        dest.writeParcelable(this.institution, flags);
        dest.writeList(this.items);
        dest.writeParcelable(this.freeorder, flags);
        dest.writeDouble(this.totalPoints);
        dest.writeDouble(this.productDiscount);
        dest.writeDouble(this.productCostWithDiscount);
        dest.writeDouble(this.totalOldCost);
        dest.writeDouble(this.discount);
    }

    protected OrderHistory(Parcel in) {
        this.id = in.readString();
        this.status = in.readInt();
        this.statusString = in.readString();
        this.created = in.readString();
        this.deliveryTime = in.readString();
        this.rating = in.readInt();
        this.deliveryCost = in.readDouble();
        this.productCost = in.readDouble();
        this.totalCost = in.readDouble();
        // Each nested Parcelable is read with its own class's loader, in the same slots
        // writeToParcel used.
        this.delivery = in.readParcelable(OrderDelivery.class.getClassLoader());
        this.payment = in.readParcelable(Payment.class.getClassLoader());
        this.institution = in.readParcelable(Institution.class.getClassLoader());
        // The list is created before reading and readList only adds to it, so items is a list here
        // even when a null list was written.
        this.items = new ArrayList<Item>();
        in.readList(this.items, Item.class.getClassLoader());
        this.freeorder = in.readParcelable(FreeOrder.class.getClassLoader());
        this.totalPoints = in.readDouble();
        this.productDiscount = in.readDouble();
        this.productCostWithDiscount = in.readDouble();
        this.totalOldCost = in.readDouble();
        this.discount = in.readDouble();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild an instance from a Parcel.
     */
    public static final Parcelable.Creator<OrderHistory> CREATOR = new Parcelable.Creator<OrderHistory>() {
        @Override
        public OrderHistory createFromParcel(Parcel source) {
            return new OrderHistory(source);
        }

        @Override
        public OrderHistory[] newArray(int size) {
            return new OrderHistory[size];
        }
    };
}
