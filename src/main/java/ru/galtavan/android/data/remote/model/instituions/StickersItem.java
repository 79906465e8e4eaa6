/*
 * Holds one sticker entry, a prime flag and a sticker string. Its generated mapper fills it from
 * JSON, and it can be passed between Android components as a Parcelable.
 */
package ru.galtavan.android.data.remote.model.instituions;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class StickersItem implements Parcelable {

    @JsonField
    private boolean prime;
    @JsonField
    private String sticker;

    public void setPrime(boolean prime) {
        this.prime = prime;
    }

    public boolean isPrime() {
        return prime;
    }

    public void setSticker(String sticker) {
        this.sticker = sticker;
    }

    public String getSticker() {
        return sticker;
    }

    @Override
    public String toString() {
        return
                "StickersItem{" +
                        "prime = '" + prime + '\'' +
                        ",sticker = '" + sticker + '\'' +
                        "}";
    }

    public StickersItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // prime is stored as one byte, 1 or 0. The Parcel constructor must read the fields in this
        // same order, the byte first and then the string.
        dest.writeByte(this.prime ? (byte) 1 : (byte) 0);
        dest.writeString(this.sticker);
    }

    protected StickersItem(Parcel in) {
        // Any nonzero byte reads back as true.
        this.prime = in.readByte() != 0;
        this.sticker = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild single items and arrays from a Parcel.
     */
    public static final Creator<StickersItem> CREATOR = new Creator<StickersItem>() {
        @Override
        public StickersItem createFromParcel(Parcel source) {
            return new StickersItem(source);
        }

        @Override
        public StickersItem[] newArray(int size) {
            return new StickersItem[size];
        }
    };
}
