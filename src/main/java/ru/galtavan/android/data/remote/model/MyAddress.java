/*
 * Saved address used in three ways: LoganSquare fills it from JSON through the setters, Android
 * moves it between components as a Parcel, and lists compare it through equals and hashCode, which
 * look only at id. A copy rebuilt from a Parcel carries the same id, so it still equals the
 * address it was made from.
 */
package ru.galtavan.android.data.remote.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A saved delivery address of the user; address_str is the server's one-line form.
 */
@JsonObject
public class MyAddress implements Parcelable {

    /**
     * The only field equals and hashCode use; changing it while the address sits in a hash-based
     * set or map leaves it filed under the old hash.
     */
    @JsonField(name = "id")
    private String id;
    @JsonField(name = "name")
    private String name;
    @JsonField(name = "locality")
    private String locality;
    @JsonField(name = "street")
    private String street;
    @JsonField(name = "building")
    private String building;
    @JsonField(name = "village")
    private String village;
    @JsonField(name = "floor")
    private String floor;
    @JsonField(name = "entrance")
    private String entrance;
    @JsonField(name = "room")
    private String room;
    @JsonField(name = "intercom")
    private String intercom;
    @JsonField(name = "comment")
    private String comment;
    /**
     * Both coordinates stay 0.0 when the JSON has no such key.
     */
    @JsonField(name = "latitude")
    private double latitude;
    @JsonField(name = "longitude")
    private double longitude;
    @JsonField(name = "address_str")
    private String addressStr;

    /**
     * The mapper needs this constructor to create the instance before it calls the setters.
     */
    public MyAddress() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getEntrance() {
        return entrance;
    }

    public void setEntrance(String entrance) {
        this.entrance = entrance;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getIntercom() {
        return intercom;
    }

    public void setIntercom(String intercom) {
        this.intercom = intercom;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddressStr() {
        return addressStr;
    }

    public void setAddressStr(String addressStr) {
        this.addressStr = addressStr;
    }

    /**
     * Saved addresses are the same when their server ids are; lists rely on it to skip duplicates.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof rejects null and other types, and lets a subclass instance compare equal by
        // id.
        if (!(o instanceof MyAddress)) return false;
        MyAddress other = (MyAddress) o;
        // Two addresses without ids are unequal unless they are the same object, so unsaved
        // addresses never count as duplicates of each other.
        return id != null && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, and equal non-null ids give equal hashes, as equals requires.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        // 0 because the Parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the Parcel layout: eleven strings, the two doubles, then addressStr,
        // fourteen values in all; writeString accepts null.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.locality);
        dest.writeString(this.street);
        dest.writeString(this.building);
        dest.writeString(this.village);
        dest.writeString(this.floor);
        dest.writeString(this.entrance);
        dest.writeString(this.room);
        dest.writeString(this.intercom);
        dest.writeString(this.comment);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.addressStr);
    }

    /**
     * Mirrors writeToParcel value for value; a field added to one must go at the same position in
     * the other, or later values land in the wrong fields.
     */
    protected MyAddress(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.locality = in.readString();
        this.street = in.readString();
        this.building = in.readString();
        this.village = in.readString();
        this.floor = in.readString();
        this.entrance = in.readString();
        this.room = in.readString();
        this.intercom = in.readString();
        this.comment = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.addressStr = in.readString();
    }

    /**
     * Android reads this static field to rebuild MyAddress objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<MyAddress> CREATOR = new Parcelable.Creator<MyAddress>() {
        @Override
        public MyAddress createFromParcel(Parcel source) {
            return new MyAddress(source);
        }

        @Override
        public MyAddress[] newArray(int size) {
            // Only allocates the array; every slot starts as null.
            return new MyAddress[size];
        }
    };
}
