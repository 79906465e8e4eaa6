/*
 * Wraps one private SharedPreferences file opened in the constructor. Every write opens its own
 * editor and applies it, so reads see the change at once while the disk write runs in the
 * background. Doubles have no native type here, so they round-trip through a long that holds their
 * raw bits.
 */
package ru.galtavan.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * One SharedPreferences file. read gives "" for a missing key, so stored JSON can be parsed
 * without a null check.
 */
public class Prefs {

    private final SharedPreferences prefs;

    public Prefs(Context context, String file) {
        prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public String read(String key) {
        // If the key holds a value of another type, getString throws ClassCastException instead of
        // returning the default.
        return prefs.getString(key, "");
    }

    public String read(String key, String def) {
        return prefs.getString(key, def);
    }

    /**
     * A null value removes the key.
     */
    public void write(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean readBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean readBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void writeBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int readInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void writeInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public double readDouble(String key) {
        // A missing key gives bits 0, which decode to 0.0; after writeDouble(k, 1.5),
        // readDouble(k) gives exactly 1.5, because no decimal form is involved.
        return Double.longBitsToDouble(prefs.getLong(key, 0));
    }

    /**
     * Kept as the double's bits in a long.
     */
    public void writeDouble(String key, double value) {
        prefs.edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }
}
