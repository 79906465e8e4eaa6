package ru.galtavan.android.data.remote.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A single review. It is used both as a JSON model and as a Parcelable.
 */
public class ReviewItem implements Parcelable {

    /**
     * This is shared and not thread-safe. The created field stays a raw string, and this format is
     * what callers would parse it with. The server's fraction has six digits (microseconds), and S
     * reads all of its digits as milliseconds, so parsing keeps only the first three.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ") {
        @Override
        public Date parse(String text, ParsePosition pos) {
            return super.parse(text.replaceFirst("(\\.\\d{3})\\d+", "$1"), pos);
        }
    };

    public String id;
    public int rating;
    public String comment;
    public String created;
    public String answer;
    public Profile user;
    public ReviewAnswerOperator operator;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.rating);
        dest.writeString(this.comment);
        // The Parcel order here is answer then created, which differs from the field declaration
        // order. The constructor must read in this same order.
        dest.writeString(this.answer);
        dest.writeString(this.created);
        // A null user or operator is written as a null Parcelable, and it is read back as null.
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.operator, flags);
    }

    public ReviewItem() {
    }

    /**
     * Every read must mirror writeToParcel exactly. If one step is swapped, every later field is
     * shifted.
     */
    protected ReviewItem(Parcel in) {
        this.id = in.readString();
        this.rating = in.readInt();
        this.comment = in.readString();
        this.answer = in.readString();
        this.created = in.readString();
        this.user = in.readParcelable(Profile.class.getClassLoader());
        this.operator = in.readParcelable(ReviewAnswerOperator.class.getClassLoader());
    }

    public static final Parcelable.Creator<ReviewItem> CREATOR = new Parcelable.Creator<ReviewItem>() {
        @Override
        public ReviewItem createFromParcel(Parcel source) {
            return new ReviewItem(source);
        }

        @Override
        public ReviewItem[] newArray(int size) {
            return new ReviewItem[size];
        }
    };
}
