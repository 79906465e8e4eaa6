/*
 * Shows a network image with a spinner: an ImageView filling the frame and a centred ProgressBar
 * above it. Each public load method maps to the private load with a Glide transform (none,
 * center-crop, fit-center or rounded) and a spinner flag. load shows the spinner, starts the Glide
 * request into the image view, and its listener hides the spinner when the load succeeds or fails.
 */
package ru.galtavan.android.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * An image view that loads its picture by URL with Glide and shows a spinner until the load ends.
 */
public class NetworkImageViewWithProgress extends FrameLayout {

    /**
     * Both are created in the constructor and never replaced, so callers may keep the image view
     * from getImageView.
     */
    private final ImageView imageView;
    private final ProgressBar progressBar;

    public NetworkImageViewWithProgress(Context context) {
        this(context, null);
    }

    public NetworkImageViewWithProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        // Added first, so the spinner added next draws on top of the image.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void loadImage(String url) {
        // No transform: the ImageView's own scale type decides the fit.
        load(url, null, true);
    }

    public void loadImageWithCenterCrop(String url) {
        loadImageWithCenterCrop(url, true);
    }

    public void loadImageWithCenterCrop(String url, boolean showProgress) {
        load(url, RequestOptions.centerCropTransform(), showProgress);
    }

    public void loadImageFitCenter(String url) {
        load(url, RequestOptions.fitCenterTransform(), true);
    }

    /**
     * Center-cropped with corners rounded by radius px, inset by margin px.
     */
    public void loadImageRound(String url, int radius, int margin) {
        // The padding stays on the image view, so later loads of any kind keep this inset.
        imageView.setPadding(margin, margin, margin, margin);
        // Radius is kept at least 1, so 0 or a negative value gives 1px corners.
        load(url, new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Math.max(1, radius))), true);
    }

    private void load(String url, RequestOptions options, boolean showProgress) {
        // The spinner starts only when asked and the URL is non-empty; a null or empty URL leaves
        // it hidden.
        progressBar.setVisibility(showProgress && url != null && !url.isEmpty() ? VISIBLE : GONE);
        // Glide.with(imageView) ties the request to the view's lifecycle, and into(imageView)
        // replaces any earlier request on the same view.
        RequestBuilder<Drawable> request = Glide.with(imageView).load(url);
        if (options != null) request = request.apply(options);
        request.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                // Returning false lets Glide go on to set the error placeholder or the image on
                // the target as usual.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(imageView);
    }
}
