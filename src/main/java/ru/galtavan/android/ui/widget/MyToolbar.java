package ru.galtavan.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

/**
 * Toolbar under the app's own name, as its layouts use it.
 */
public class MyToolbar extends Toolbar {

    public MyToolbar(Context context) {
        super(context);
    }

    /**
     * This constructor is needed for inflation from layout XML.
     */
    public MyToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
