/*
 * Holds one institution's data as received from the remote API. LoganSquare fills it from JSON
 * field by field using the @JsonField names, and Android components pass it between each other as
 * a Parcelable. A Parcel carries no field names, so writeToParcel and the Parcel constructor must
 * handle the fields in exactly the same sequence. getLogo is the only accessor with logic: it
 * falls back to a configured default image when the institution has no logo of its own.
 */
package ru.galtavan.android.data.remote.model.instituions;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.List;

import ru.galtavan.android.data.local.Cache;
import ru.galtavan.android.data.remote.model.Image;

@JsonObject
public class Institution implements Parcelable {

    /**
     * An annotation without a name maps to the JSON key that equals the field name; a named one
     * maps to the given snake_case key.
     */
    @JsonField
    public int id;
    @JsonField(name = "free_order_only")
    public boolean freeOrderOnly;
    @JsonField(name = "name")
    public String name;
    @JsonField(name = "short_name")
    public String shortName;
    @JsonField
    public int rating;
    @JsonField
    public double latitude;
    @JsonField
    public double longitude;
    @JsonField(name = "min_order_cost")
    public double minOrderCost;
    @JsonField(name = "min_order_cost_with_points")
    public double minOrderCostWithPoints;
    @JsonField
    public boolean visa;
    @JsonField
    public boolean master;
    @JsonField
    public String logo;
    @JsonField
    public List<StickersItem> stickers;
    @JsonField
    public List<String> specializations;
    @JsonField
    public String address;
    @JsonField
    public String description;
    @JsonField
    public String worktime;
    @JsonField(name = "comment_count")
    public String commentCount;
    @JsonField
    public String background;
    /**
     * Declared as ArrayList, which matches both what the JSON parser builds and what
     * Parcel.createTypedArrayList returns.
     */
    @JsonField
    public ArrayList<Image> gallery;
    @JsonField(name = "top_category_slug")
    public String topCategorySlug;
    @JsonField(name = "sends_cutlery")
    public boolean sendsCutlery;
    @JsonField(name = "point_assortment")
    public int pointAssortment;
    @JsonField(name = "accept_online")
    public boolean acceptOnline;
    @JsonField(name = "accept_card")
    public boolean acceptCard;
    @JsonField(name = "pickup_discount")
    public int pickupDiscount;
    @JsonField(name = "point_cost")
    public int pointCost;
    @JsonField
    public String deliverytime;

    public String getBackground() {
        return background;
    }

    /**
     * Returns logo when it has text. For null or an empty string it returns the institution logo
     * from the cached API configuration, or null when that configuration or its imageInstitution
     * part is not loaded.
     */
    public String getLogo() {

        if (TextUtils.isEmpty(logo))
            return Cache.getApiConfigurations() != null && Cache.getApiConfigurations().imageInstitution != null
                    ? Cache.getApiConfigurations().imageInstitution.logo : null;
        else
            return logo;
    }

    /**
     * Needed by the JSON mapper, which creates an empty instance and fills its public fields
     * afterwards.
     */
    public Institution() {
    }

    @Override
    public String toString() {
        return "Institution{" +
                "id=" + id +
                ", freeOrderOnly=" + freeOrderOnly +
                ", name='" + name + '\'' +
                ", shortName='" + shortName + '\'' +
                ", rating=" + rating +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", minOrderCost=" + minOrderCost +
                ", visa=" + visa +
                ", master=" + master +
                ", logo='" + logo + '\'' +
                ", stickers=" + stickers +
                ", specializations=" + specializations +
                ", address='" + address + '\'' +
                ", description='" + description + '\'' +
                ", worktime='" + worktime + '\'' +
                ", commentCount='" + commentCount + '\'' +
                ", background='" + background + '\'' +
                ", gallery=" + gallery +
                ", pointAssortment=" + pointAssortment +
                ", acceptOnline=" + acceptOnline +
                ", pickupDiscount=" + pickupDiscount +
                ", deliverytime=" + deliverytime +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans travel as one byte, 1 for true and 0 for false. A field added here must also be
        // read at the same position in the Parcel constructor, or every later value is read into
        // the wrong field.
        dest.writeInt(this.id);
        dest.writeByte(this.freeOrderOnly ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeString(this.shortName);
        dest.writeInt(this.rating);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.minOrderCost);
        dest.writeDouble(this.minOrderCostWithPoints);
        dest.writeByte(this.visa ? (byte) 1 : (byte) 0);
        dest.writeByte(this.master ? (byte) 1 : (byte) 0);
        dest.writeString(this.logo);
        // writeTypedList records a null list with a marker, and createTypedArrayList reads that
        // marker back as null, so absent stickers and gallery lists survive the round trip.
        dest.writeTypedList(this.stickers);
        dest.writeStringList(this.specializations);
        dest.writeString(this.address);
        dest.writeString(this.description);
        dest.writeString(this.worktime);
        dest.writeString(this.commentCount);
        dest.writeString(this.background);
        dest.writeTypedList(this.gallery);
        dest.writeString(this.topCategorySlug);
        dest.writeByte(this.sendsCutlery ? (byte) 1 : (byte) 0);
        dest.writeInt(this.pointAssortment);
        dest.writeByte(this.acceptOnline ? (byte) 1 : (byte) 0);
        dest.writeByte(this.acceptCard ? (byte) 1 : (byte) 0);
        dest.writeInt(this.pickupDiscount);
        dest.writeInt(this.pointCost);
        dest.writeString(this.deliverytime);
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them. A byte becomes true when it is
     * nonzero.
     */
    protected Institution(Parcel in) {
        this.id = in.readInt();
        this.freeOrderOnly = in.readByte() != 0;
        this.name = in.readString();
        this.shortName = in.readString();
        this.rating = in.readInt();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.minOrderCost = in.readDouble();
        this.minOrderCostWithPoints = in.readDouble();
        this.visa = in.readByte() != 0;
        this.master = in.readByte() != 0;
        this.logo = in.readString();
        // StickersItem.CREATOR rebuilds each sticker here, and Image.CREATOR does the same for
        // each gallery image further down.
        this.stickers = in.createTypedArrayList(StickersItem.CREATOR);
        this.specializations = in.createStringArrayList();
        this.address = in.readString();
        this.description = in.readString();
        this.worktime = in.readString();
        this.commentCount = in.readString();
        this.background = in.readString();
        this.gallery = in.createTypedArrayList(Image.CREATOR);
        this.topCategorySlug = in.readString();
        this.sendsCutlery = in.readByte() != 0;
        this.pointAssortment = in.readInt();
        this.acceptOnline = in.readByte() != 0;
        this.acceptCard = in.readByte() != 0;
        this.pickupDiscount = in.readInt();
        this.pointCost = in.readInt();
        this.deliverytime = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to allocate typed arrays of them.
     */
    public static final Creator<Institution> CREATOR = new Creator<Institution>() {
        @Override
        public Institution createFromParcel(Parcel source) {
            return new Institution(source);
        }

        @Override
        public Institution[] newArray(int size) {
            return new Institution[size];
        }
    };
}
