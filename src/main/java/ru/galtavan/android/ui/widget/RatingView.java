package ru.galtavan.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ru.galtavan.android.R;
import ru.galtavan.android.utils.ViewUtil;

/**
 * Five stars; tapping the n-th star sets the rating to n. Starts at 0 (no rating).
 */
public class RatingView extends LinearLayout {

    private static final int STARS = 5;
    private float rating;

    public RatingView(Context context) {
        this(context, null);
    }

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int pad = ViewUtil.dpToPx(4);
        for (int i = 0; i < STARS; i++) {
            ImageView star = new ImageView(context);
            star.setPadding(pad, pad, pad, pad);
            final int value = i + 1;
            star.setOnClickListener(v -> setRating(value));
            addView(star, new LayoutParams(ViewUtil.dpToPx(40), ViewUtil.dpToPx(40)));
        }
        setRating(0);
    }

    private void setRating(float rating) {
        this.rating = rating;
        for (int i = 0; i < STARS; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < rating ? R.drawable.star_red : R.drawable.star_grey);
        }
    }

    public float getRating() {
        return rating;
    }
}
