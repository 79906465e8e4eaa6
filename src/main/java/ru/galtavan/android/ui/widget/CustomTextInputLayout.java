package ru.galtavan.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;

/**
 * TextInputLayout under the app's own name, as its layouts use it.
 */
public class CustomTextInputLayout extends TextInputLayout {

    public CustomTextInputLayout(Context context) {
        super(context);
    }

    /**
     * Inflation from a layout uses this constructor and passes the XML attributes on.
     */
    public CustomTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
