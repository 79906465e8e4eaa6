/*
 * Wraps an Institution together with its delivery terms: a base cost, a free_delivery_cost value,
 * start and end times, and an optional list of delivery limits. getDeliveryCost picks a delivery
 * price for an order total from those limits. It relies on the list having been sorted by
 * setDeliveryLimits and reads the first and last entries as the ends of the range. The JSON mapper
 * fills instances through the setters, and instances travel between components as a Parcelable.
 */
package ru.galtavan.android.data.remote.model.instituions;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Collections;
import java.util.List;

import ru.galtavan.android.data.remote.model.CommonItem;

@JsonObject
public class InstitutionItem implements Parcelable, CommonItem {

    @JsonField
    private Institution institution;
    @JsonField
    private int cost;
    @JsonField(name = "free_delivery_cost")
    private Double freeDeliveryCost = -1.0;
    @JsonField(name = "time_start")
    private String timeStart;
    @JsonField(name = "time_end")
    private String timeEnd;
    @JsonField(name = "coefficient_increased")
    private Boolean deliveryCoefficientIncreased;
    @JsonField(name = "delivery_limits")
    private List<DeliveryLimit> deliveryLimits;

    public InstitutionItem() {
    }

    /**
     * Requires at least one limit. Returns the cost of the last entry in the list's sorted order.
     */
    public Double getMinDeliveryCost() {
        return deliveryLimits.get(deliveryLimits.size() - 1).cost;
    }

    /**
     * Requires at least one limit. Returns the cost of the first entry in the list's sorted order.
     */
    public Double getMaxDeliveryCost() {
        return deliveryLimits.get(0).cost;
    }

    /**
     * Without limits, the flat int cost is returned, widened to double. Otherwise the loop stops
     * at the first entry whose limit exceeds the order total and returns the cost of the entry
     * before it. If the very first entry already exceeds the total, or no entry does, the last
     * entry's cost is used. Example, with entries in list order (limit 0, cost 300), (1000, 150),
     * (2000, 0): a total of 1500 stops at index 2 and returns 150, while a total of 2500 passes
     * every entry and returns 0.
     */
    public double getDeliveryCost(double totalOrderCost) {
        if (!hasDeliveryLimits()) {
            return getCost();
        } else {
            for (int i = 0; i < deliveryLimits.size(); i++) {
                boolean limitMoreThanCost = deliveryLimits.get(i).limit > totalOrderCost;
                if (limitMoreThanCost) {
                    if (i != 0) {
                        return deliveryLimits.get(i - 1).cost;
                    } else {
                        return getMinDeliveryCost();
                    }
                }
            }
            return getMinDeliveryCost();
        }
    }

    public List<DeliveryLimit> getDeliveryLimits() {
        return deliveryLimits;
    }

    /**
     * True only for a non-null, non-empty list. getDeliveryCost checks this before reading any
     * entry.
     */
    public Boolean hasDeliveryLimits() {
        return deliveryLimits != null && deliveryLimits.size() != 0;
    }

    public void setDeliveryLimits(List<DeliveryLimit> deliveryLimits) {
        this.deliveryLimits = deliveryLimits;
        // Sorts the list passed in, using DeliveryLimit's natural order. The caller's list is
        // reordered, not a copy. A null list (no limits) is kept as it is.
        if (this.deliveryLimits != null)
            Collections.sort(this.deliveryLimits);
    }

    public void setInstitution(Institution institution) {
        this.institution = institution;
    }

    public Institution getInstitution() {
        return institution;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public int getCost() {
        return cost;
    }

    public void setFreeDeliveryCost(Double freeDeliveryCost) {
        this.freeDeliveryCost = freeDeliveryCost;
    }

    public Boolean getDeliveryCoefficientIncreased() {
        return deliveryCoefficientIncreased;
    }

    public void setDeliveryCoefficientIncreased(Boolean deliveryCoefficientIncreased) {
        this.deliveryCoefficientIncreased = deliveryCoefficientIncreased;
    }

    public Double getFreeDeliveryCost() {
        return freeDeliveryCost;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(String timeStart) {
        this.timeStart = timeStart;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }

    @Override
    public String toString() {
        return "InstitutionItem{" +
                "institution = '" + institution + '\'' +
                ",cost = '" + cost + '\'' +
                ",free_delivery_cost = '" + freeDeliveryCost +
                "'deliveryLimits = " + deliveryLimits +
                '\'' +
                '}';
    }

    /**
     * Returns a new two-element array on each call, with the start time first and the end time
     * second.
     */
    public String[] getStartAndEndTime() {
        String[] s = new String[2];
        s[0] = timeStart;
        s[1] = timeEnd;
        return s;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.institution, flags);
        dest.writeInt(this.cost);
        // A flag byte comes before the double so that a null freeDeliveryCost can be told apart
        // from a value. The constructor reads the flag before deciding whether to read a double.
        if (this.freeDeliveryCost == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.freeDeliveryCost);
        }
        dest.writeString(this.timeStart);
        dest.writeString(this.timeEnd);
        // Stored as an int: 1 only for Boolean.TRUE, and 0 for false or null.
        dest.writeInt(Boolean.TRUE.equals(this.deliveryCoefficientIncreased) ? 1 : 0);
        dest.writeTypedList(this.deliveryLimits);
    }

    protected InstitutionItem(Parcel in) {
        // Institution's class loader is passed so the nested Parcelable's class can be found when
        // reading.
        this.institution = in.readParcelable(Institution.class.getClassLoader());
        this.cost = in.readInt();
        if (in.readByte() == 0) {
            this.freeDeliveryCost = null;
        } else {
            this.freeDeliveryCost = in.readDouble();
        }
        this.timeStart = in.readString();
        this.timeEnd = in.readString();
        this.deliveryCoefficientIncreased = in.readInt() != 0;
        this.deliveryLimits = in.createTypedArrayList(DeliveryLimit.CREATOR);
    }

    public static final Creator<InstitutionItem> CREATOR = new Creator<InstitutionItem>() {
        @Override
        public InstitutionItem createFromParcel(Parcel source) {
            return new InstitutionItem(source);
        }

        @Override
        public InstitutionItem[] newArray(int size) {
            return new InstitutionItem[size];
        }
    };
}
