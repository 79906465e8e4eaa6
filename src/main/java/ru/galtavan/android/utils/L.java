/*
 * Each method writes to android.util.Log at its own level under the fixed tag galtavan, and
 * String.valueOf turns a null message into the text "null" before Log sees it.
 */
package ru.galtavan.android.utils;

import android.util.Log;

/**
 * Log shortcuts under one tag.
 */
public class L {
    private static final String TAG = "galtavan";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
