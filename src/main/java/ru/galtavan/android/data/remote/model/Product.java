/*
 * Models a product as public fields that the JSON mapper fills directly, plus an amount field that
 * only the app sets. getImage and getCharactersticsStr work out display values from those fields.
 * Parcelable support copies every field, amount included, so a parceled product keeps its basket
 * count.
 */
package ru.galtavan.android.data.remote.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

import ru.galtavan.android.data.local.Cache;

/**
 * The product behind a dish. amount is the basket count, set locally and not sent or read as JSON.
 */
@JsonObject
public class Product implements Parcelable {

    @JsonField(name = "id")
    public int id;
    @JsonField(name = "name")
    public String name;
    @JsonField(name = "description")
    public String description;
    @JsonField(name = "characterstics")
    public List<String> characterstics;
    @JsonField(name = "image")
    public String image;
    @JsonField(name = "category")
    public String category;
    @JsonField(name = "special_product")
    public boolean specialProduct;

    /**
     * 0 on a new or parsed instance; toString and the parcel both include it.
     */
    public int amount;

    public Product() {
    }

    /**
     * The product's own image, or the default dish image of the cached configuration when it has
     * none; null if neither is known.
     */
    public String getImage() {
        // TextUtils.isEmpty treats "" like null, so an empty image string also falls back. The
        // default is used only when both the cached configuration and its imageDish are non-null.
        if (TextUtils.isEmpty(image))
            return Cache.getApiConfigurations() != null && Cache.getApiConfigurations().imageDish != null
                    ? Cache.getApiConfigurations().imageDish.image : null;
        return image;
    }

    /**
     * The characteristics in one line, separated by commas; empty when there are none.
     */
    public String getCharactersticsStr() {
        // Example: ["spicy", "vegan"] gives "spicy, vegan"; an empty list also gives "".
        return characterstics == null ? "" : TextUtils.join(", ", characterstics);
    }

    @Override
    public String toString() {
        // Only id, name and amount are included, e.g. Product{id=5, name='Soup', amount=2}.
        return "Product{id=" + id + ", name='" + name + "', amount=" + amount + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read these eight values in this same order.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        // writeStringList keeps a null list apart from an empty one, and createStringArrayList
        // below restores either.
        dest.writeStringList(this.characterstics);
        dest.writeString(this.image);
        dest.writeString(this.category);
        // The boolean goes out as one byte, 1 or 0; the constructor turns any non-zero byte back
        // into true.
        dest.writeByte(this.specialProduct ? (byte) 1 : (byte) 0);
        dest.writeInt(this.amount);
    }

    protected Product(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.description = in.readString();
        this.characterstics = in.createStringArrayList();
        this.image = in.readString();
        this.category = in.readString();
        this.specialProduct = in.readByte() != 0;
        this.amount = in.readInt();
    }

    /**
     * Android reaches the Parcel constructor only through this field.
     */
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
