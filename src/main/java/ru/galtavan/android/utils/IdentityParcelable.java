package ru.galtavan.android.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Carries an object through a Bundle by reference. Only a key is written to the parcel; reading
 * it back in the same process gives the same instance, in a new process content is null.
 */
public class IdentityParcelable implements Parcelable {

    private static final Map<Long, WeakReference<Object>> OBJECTS = new HashMap<>();
    private static long nextKey;

    public final Object content;

    public IdentityParcelable(Object content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        long key;
        synchronized (OBJECTS) {
            key = ++nextKey;
            OBJECTS.put(key, new WeakReference<>(content));
        }
        dest.writeLong(key);
    }

    public static final Creator<IdentityParcelable> CREATOR = new Creator<IdentityParcelable>() {
        @Override
        public IdentityParcelable createFromParcel(Parcel source) {
            WeakReference<Object> ref;
            synchronized (OBJECTS) {
                ref = OBJECTS.get(source.readLong());
            }
            return new IdentityParcelable(ref == null ? null : ref.get());
        }

        @Override
        public IdentityParcelable[] newArray(int size) {
            return new IdentityParcelable[size];
        }
    };
}
