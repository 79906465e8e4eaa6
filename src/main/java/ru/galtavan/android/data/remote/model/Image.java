/*
 * Gallery picture that LoganSquare fills from JSON and that Android carries between components as
 * a Parcel holding only the image string.
 */
package ru.galtavan.android.data.remote.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * One picture of an institution's gallery.
 */
@JsonObject
public class Image implements Parcelable {

    @JsonField(name = "image")
    public String image;

    public Image() {
    }

    /**
     * Must read in the order writeToParcel writes; there is only the one string.
     */
    protected Image(Parcel in) {
        this.image = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.image);
    }

    /**
     * Android reads this static field by name to rebuild Image objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
