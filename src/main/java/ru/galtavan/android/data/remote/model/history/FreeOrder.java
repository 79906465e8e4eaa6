/*
 * Carries one FreeOrder between Android components by writing its five fields to a Parcel and
 * rebuilding it through CREATOR, which calls the Parcel constructor.
 */
package ru.galtavan.android.data.remote.model.history;

import android.os.Parcel;
import android.os.Parcelable;

public class FreeOrder implements Parcelable {
    public static final Parcelable.Creator<FreeOrder> CREATOR = new Parcelable.Creator<FreeOrder>() {
        @Override
        public FreeOrder createFromParcel(Parcel source) {
            return new FreeOrder(source);
        }

        @Override
        public FreeOrder[] newArray(int size) {
            return new FreeOrder[size];
        }
    };
    public int id;

    public int order;

    public String text;

    public int status;

    public String statusString;

    public FreeOrder() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (id, order, text, status,
     * statusString); changing one order without the other shifts every later value.
     */
    protected FreeOrder(Parcel in) {
        this.id = in.readInt();
        this.order = in.readInt();
        this.text = in.readString();
        this.status = in.readInt();
        this.statusString = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.order);
        dest.writeString(this.text);
        dest.writeInt(this.status);
        dest.writeString(this.statusString);
    }
}
