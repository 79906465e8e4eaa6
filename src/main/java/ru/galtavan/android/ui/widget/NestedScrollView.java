package ru.galtavan.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * androidx NestedScrollView under the app's own name, as its layouts use it.
 */
public class NestedScrollView extends androidx.core.widget.NestedScrollView {

    public NestedScrollView(Context context) {
        super(context);
    }

    /**
     * This constructor is needed for inflation from layout XML.
     */
    public NestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
