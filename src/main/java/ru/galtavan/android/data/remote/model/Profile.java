/*
 * Carries one user's profile between the JSON layer and Android components. JSON field annotations
 * map each property to its server key, and plain getters and setters expose the properties. The
 * Parcelable half lets a Profile travel inside a Bundle or Intent. writeToParcel and the Parcel
 * constructor must handle the same nine values in the same order, because a Parcel stores no field
 * names. getFullName builds a display string from the two name fields and leaves patronymic out.
 */
package ru.galtavan.android.data.remote.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The user's profile; birthday is dd-MM-yyyy, image the avatar URL. A PATCH leaves out null
 * strings; phone, image, promo_code, is_promo_activated and points are the server's to set.
 */
@JsonObject
public class Profile implements Parcelable {

    @JsonField(name = "first_name")
    private String firstName;
    @JsonField(name = "last_name")
    private String lastName;
    @JsonField(name = "patronymic")
    private String patronymic;
    @JsonField(name = "birthday")
    private String birthday;
    @JsonField(name = "phone")
    private String phone;
    @JsonField(name = "image")
    private String image;
    @JsonField(name = "promo_code")
    private String promoCode;
    @JsonField(name = "is_promo_activated")
    private boolean promoActivated;
    @JsonField(name = "points")
    private int points;

    /**
     * Needed because declaring the Parcel constructor removes Java's implicit no-argument one.
     * JSON mapping and callers create an empty Profile through this constructor and then fill it
     * with setters.
     */
    public Profile() {
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPatronymic() {
        return patronymic;
    }

    public void setPatronymic(String patronymic) {
        this.patronymic = patronymic;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public boolean isPromoActivated() {
        return promoActivated;
    }

    public void setPromoActivated(boolean promoActivated) {
        this.promoActivated = promoActivated;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    /**
     * First and last name joined by a space; empty when both are missing.
     */
    public String getFullName() {
        String first = firstName == null ? "" : firstName;
        String last = lastName == null ? "" : lastName;
        // Nulls become empty strings first. So "Anna" with a null last name gives "Anna ", which
        // trims to "Anna"; two nulls give " ", which trims to an empty string.
        return (first + " " + last).trim();
    }

    @Override
    public int describeContents() {
        // Zero because the Parcel carries only strings and primitives, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here is the read order of the Parcel constructor. Adding, removing or
        // reordering a line without the matching change there shifts every later value.
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.patronymic);
        dest.writeString(this.birthday);
        dest.writeString(this.phone);
        dest.writeString(this.image);
        dest.writeString(this.promoCode);
        // The flag is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.promoActivated ? (byte) 1 : (byte) 0);
        dest.writeInt(this.points);
    }

    protected Profile(Parcel in) {
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.patronymic = in.readString();
        this.birthday = in.readString();
        this.phone = in.readString();
        this.image = in.readString();
        this.promoCode = in.readString();
        // Any non-zero byte reads as true, which matches the 1 or 0 written above.
        this.promoActivated = in.readByte() != 0;
        this.points = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild Profiles, and arrays of them, from a
     * Parcel.
     */
    public static final Parcelable.Creator<Profile> CREATOR = new Parcelable.Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel source) {
            return new Profile(source);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };
}
