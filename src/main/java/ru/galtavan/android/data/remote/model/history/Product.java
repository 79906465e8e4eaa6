/*
 * Holds one product of an order-history line in public fields that its JSON mapper fills directly.
 * It implements Parcelable so a Product can be passed in a Bundle or Intent. writeToParcel and the
 * Parcel constructor must use the same four-value order.
 */
package ru.galtavan.android.data.remote.model.history;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * The product of an order-history line.
 */
@JsonObject
public class Product implements Parcelable {

    @JsonField(name = "id")
    public int id;
    @JsonField(name = "name")
    public String name;
    @JsonField(name = "characterstics")
    public List<String> characterstics;
    @JsonField(name = "image")
    public String image;

    /**
     * Kept because the Parcel constructor removes Java's implicit no-argument one, which the JSON
     * mapper calls as new Product().
     */
    public Product() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        // A null list is written as a -1 length, which createStringArrayList reads back as null,
        // so null and empty lists stay distinct across the trip.
        dest.writeStringList(this.characterstics);
        dest.writeString(this.image);
    }

    protected Product(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.characterstics = in.createStringArrayList();
        this.image = in.readString();
    }

    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
