/*
 * Lets a Glide load into an ImageView keep a fixed tint. Each time Glide sets a resource on the
 * target, which may be a placeholder or null, the stored tint list is put back on the view after
 * super has swapped the drawable.
 */
package ru.galtavan.android.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.widget.ImageViewCompat;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

/**
 * Glide target that keeps the image view's tint list on the loaded drawable.
 */
public class TintTarget extends DrawableImageViewTarget {

    private final ColorStateList tint;

    public TintTarget(ImageView view, ColorStateList tint) {
        super(view);
        this.tint = tint;
    }

    @Override
    protected void setResource(@Nullable Drawable resource) {
        super.setResource(resource);
        ImageViewCompat.setImageTintList(getView(), tint);
    }
}
