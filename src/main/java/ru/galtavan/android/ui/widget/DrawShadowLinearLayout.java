/*
 * Lays out children like a LinearLayout and draws a shadow drawable across its top, over the
 * children. The drawable, its visibility, its height and its offset come from layout attributes.
 * Its bounds are recomputed when the height, the offset or the view width changes.
 * setShadowVisible shows or hides the shadow either at once or with a one-second fade driven
 * through SHADOW_ALPHA, which sets mAlpha and requests a redraw on each frame. The fade's alpha
 * only reaches the shadow when the drawable is a nine-patch.
 */
package ru.galtavan.android.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.Property;
import android.util.TypedValue;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import ru.galtavan.android.R;

public class DrawShadowLinearLayout extends LinearLayout {
    private ObjectAnimator mAnimator;
    private Drawable mShadowDrawable;
    private NinePatchDrawable mShadowNinePatchDrawable;
    private boolean mShadowVisible;
    private int mShadowHeight, mShadowTopOffset, mWidth;
    /**
     * Shadow opacity from 0 to 1, changed by the fade; draw turns it into a 0 to 255 paint alpha.
     */
    private float mAlpha = 1;

    /**
     * Lets ObjectAnimator read and write mAlpha directly, with a redraw requested after each
     * write.
     */
    private static Property<DrawShadowLinearLayout, Float> SHADOW_ALPHA =
            new Property<DrawShadowLinearLayout, Float>(Float.class, "shadowAlpha") {
                @Override
                public Float get(DrawShadowLinearLayout object) {
                    return object.mAlpha;
                }

                @Override
                public void set(DrawShadowLinearLayout object, Float value) {
                    object.mAlpha = value;
                    // Need to change invalidation region
                    ViewCompat.postInvalidateOnAnimation(object);
                }
            };

    public DrawShadowLinearLayout(Context context) {
        this(context, null);
    }

    public DrawShadowLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawShadowLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.DrawShadowFrameLayout, 0, 0);
        // Retrieve the top shadow drawable and whether it is visible
        mShadowDrawable = a.getDrawable(
                R.styleable.DrawShadowFrameLayout_shadowTopDrawable);

        if (mShadowDrawable != null) {
            // Registering this view as the callback lets the drawable request redraws of it.
            mShadowDrawable.setCallback(this);
            // Only a nine-patch exposes the Paint whose alpha the fade changes.
            if (mShadowDrawable instanceof NinePatchDrawable) {
                mShadowNinePatchDrawable = (NinePatchDrawable) mShadowDrawable;
            }
        }

        mShadowVisible = a.getBoolean(R.styleable.DrawShadowFrameLayout_shadowTopVisible,
                true);
        // Without a visible shadow the view draws nothing of its own, so its drawing is skipped.
        setWillNotDraw(!mShadowVisible || mShadowDrawable == null);

        // Height defaults to 6 dp; at a display density of 2 that is 12 px.
        setShadowHeight(a.getDimensionPixelSize(
                R.styleable.DrawShadowFrameLayout_shadowTopHeight,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics())));
        setShadowTopOffset(a.getDimensionPixelOffset(
                R.styleable.DrawShadowFrameLayout_shadowTopOffset, 0));
        a.recycle();
    }

    public void setShadowHeight(int height) {
        // Bounds are recomputed only when the height actually changes.
        if (mShadowHeight != height) {
            mShadowHeight = height;
            updateShadowBounds();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Update the shadow bounds
        mWidth = w;
        updateShadowBounds();
    }

    /**
     * The shadow spans the full width, from the top offset down by the shadow height: width 1080,
     * offset 0 and height 12 give bounds from 0,0 to 1080,12. Before the first size change the
     * width is 0.
     */
    private void updateShadowBounds() {
        if (mShadowDrawable != null) {
            // Update drawable bounds
            mShadowDrawable.setBounds(0, mShadowTopOffset,
                    mWidth, mShadowHeight + mShadowTopOffset);
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Children are drawn first, so the shadow lies over them.
        super.draw(canvas);

        // A hidden nine-patch shadow is still drawn while it fades out.
        boolean fadingOut = mShadowNinePatchDrawable != null && mAnimator != null && mAnimator.isRunning();
        if (mShadowDrawable == null || (!mShadowVisible && !fadingOut)) {
            return;
        }
        // mAlpha 0.5 gives a paint alpha of 127, as the cast drops the fraction.
        if (null != mShadowNinePatchDrawable)
            mShadowNinePatchDrawable.getPaint().setAlpha((int) (mAlpha * 255));

        mShadowDrawable.draw(canvas);
    }

    public void setShadowTopOffset(int shadowTopOffset) {
        // Unlike setShadowHeight, this always recomputes the bounds and requests a redraw, even
        // for an unchanged offset.
        mShadowTopOffset = shadowTopOffset;
        updateShadowBounds();
        ViewCompat.postInvalidateOnAnimation(DrawShadowLinearLayout.this);
    }

    public void setShadowVisible(boolean shadowVisible, boolean animate) {
        mShadowVisible = shadowVisible;
        // A running fade is cancelled first, so two animations never drive mAlpha at once.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (animate && mShadowDrawable != null) {
            // Showing fades mAlpha from 0 to 1 and hiding fades it from 1 to 0, over 1000 ms.
            mAnimator = ObjectAnimator.ofFloat(DrawShadowLinearLayout.this, SHADOW_ALPHA, shadowVisible ? 0 : 1, shadowVisible ? 1 : 0);
            mAnimator.setDuration(1000);
            mAnimator.start();
        } else {
            // Shown at once: full alpha, not what an earlier fade-out left.
            mAlpha = 1;
        }
        ViewCompat.postInvalidateOnAnimation(DrawShadowLinearLayout.this);
        // Hiding without a fade turns drawing off right away; a fade-out keeps it on.
        setWillNotDraw((!mShadowVisible && !animate) || mShadowDrawable == null);
    }
}
