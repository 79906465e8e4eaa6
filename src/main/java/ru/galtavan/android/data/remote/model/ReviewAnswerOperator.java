/*
 * Holds a review answer operator's first name, last name and image, and lets it be passed between
 * Android components as a Parcelable alongside the JSON mapping done by its mapper.
 */
package ru.galtavan.android.data.remote.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;

public class ReviewAnswerOperator implements Parcelable{

    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ");

    public String firstName;
    public String lastName;
    public String image;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel data carries no keys, so the constructor below must read these three strings in
        // this same order: first name, last name, image.
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.image);
    }

    public ReviewAnswerOperator() {
    }

    protected ReviewAnswerOperator(Parcel in) {
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.image = in.readString();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ReviewAnswerOperator> CREATOR = new Parcelable.Creator<ReviewAnswerOperator>() {
        @Override
        public ReviewAnswerOperator createFromParcel(Parcel source) {
            return new ReviewAnswerOperator(source);
        }

        @Override
        public ReviewAnswerOperator[] newArray(int size) {
            return new ReviewAnswerOperator[size];
        }
    };
}
