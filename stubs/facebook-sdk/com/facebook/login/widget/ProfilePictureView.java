// Stand-in for the Facebook SDK `ProfilePictureView`: the app only borrows its log tag.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Draws no picture, unlike the SDK's view.
 */
public class ProfilePictureView extends FrameLayout {
    public static final String TAG = ProfilePictureView.class.getSimpleName();

    public ProfilePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
