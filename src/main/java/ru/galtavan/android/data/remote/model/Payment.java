/*
 * Describes a payment's status and type and carries it two ways: as JSON through its LoganSquare
 * mapper, and between Android components as a Parcelable. The parcel constructor and writeToParcel
 * must handle the five fields in the same order. CREATOR is the factory that Android's Parcel
 * calls to rebuild instances.
 */
package ru.galtavan.android.data.remote.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class Payment implements Parcelable {

    /**
     * Expected values for paymentType; nothing here or in the mapper rejects other numbers.
     */
    public static final int CASH = 0;
    public static final int CARD = 1;
    public static final int ONLINE = 2;

    @JsonField(name = "status")
    public int status;
    @JsonField(name = "status_string")
    public String statusString;
    @JsonField(name = "merchant_link")
    public String merchantLink;
    @JsonField(name = "payment_type_string")
    public String paymentTypeString;
    /**
     * -1 marks a type that was never set, kept apart from CASH, which is 0.
     */
    @JsonField(name = "payment_type")
    public int paymentType = -1;

    public Payment() {
    }

    /**
     * Reads must follow the exact order of writeToParcel: status, statusString, merchantLink,
     * paymentTypeString, paymentType; any change in one must be made in the other.
     */
    protected Payment(Parcel in) {
        status = in.readInt();
        statusString = in.readString();
        merchantLink = in.readString();
        paymentTypeString = in.readString();
        paymentType = in.readInt();
    }

    public static final Creator<Payment> CREATOR = new Creator<Payment>() {
        @Override
        public Payment createFromParcel(Parcel in) {
            return new Payment(in);
        }

        @Override
        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(statusString);
        dest.writeString(merchantLink);
        dest.writeString(paymentTypeString);
        dest.writeInt(paymentType);
    }
}
