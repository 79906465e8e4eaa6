package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The app's ViewPager, kept in the package its layouts and screens name.
 */
public class MyViewPager extends ViewPager {

    /**
     * Inflating this view from an XML layout calls this two-argument constructor, so it is needed
     * to use the view in layouts.
     */
    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
