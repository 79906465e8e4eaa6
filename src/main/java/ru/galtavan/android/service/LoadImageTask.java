package ru.galtavan.android.service;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bumptech.glide.request.FutureTarget;

/**
 * Waits for a Glide bitmap off the main thread and hands it to the listener (null when the load
 * failed).
 */
public class LoadImageTask extends AsyncTask<FutureTarget<Bitmap>, Void, Bitmap> {

    private final OnCompleteTack listener;

    public LoadImageTask(OnCompleteTack listener) {
        this.listener = listener;
    }

    @SafeVarargs
    @Override
    protected final Bitmap doInBackground(FutureTarget<Bitmap>... targets) {
        try {
            // Only the first target is used. get() blocks this background thread until Glide
            // delivers or fails.
            return targets[0].get();
        } catch (Exception e) {
            // Any failure, interruption included, reaches the listener as a null bitmap.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Runs on the main thread. A null listener drops the result.
        if (listener != null) listener.onCompleteTask(bitmap);
    }

    public interface OnCompleteTack {
        void onCompleteTask(Bitmap bitmap);
    }
}
