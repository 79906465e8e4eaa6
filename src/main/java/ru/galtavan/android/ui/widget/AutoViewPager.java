package ru.galtavan.android.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that turns to the next page (after the last, back to the first) every few seconds
 * through its MyHandler while auto scroll is enabled.
 */
public class AutoViewPager extends ViewPager {

    static final int MSG_NEXT_PAGE = 1;
    static final long INTERVAL_MS = 4000;

    private MyHandler handler;
    private boolean autoScrollEnabled;

    public AutoViewPager(Context context) {
        super(context);
    }

    public AutoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyHandler(MyHandler handler) {
        this.handler = handler;
    }

    public void setAutoScrollEnabled(boolean enabled) {
        autoScrollEnabled = enabled;
    }

    public void startAutoScroll() {
        // Both a handler and the enabled flag are needed. The handler must also have been given
        // this pager through setViewPager.
        if (handler != null && autoScrollEnabled) {
            // Any pending tick is dropped first, so repeated starts don't stack timers.
            handler.removeMessages(MSG_NEXT_PAGE);
            handler.sendEmptyMessageDelayed(MSG_NEXT_PAGE, INTERVAL_MS);
        }
    }

    public void stopAutoScroll() {
        if (handler != null) handler.removeMessages(MSG_NEXT_PAGE);
    }

    /**
     * Pages the pager it was given; one handler may be shared and handed a new pager.
     */
    public static class MyHandler extends Handler {

        private AutoViewPager viewPager;

        public MyHandler() {
            // This uses the main looper, so setCurrentItem always runs on the UI thread.
            super(Looper.getMainLooper());
        }

        public void setViewPager(AutoViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public void handleMessage(Message msg) {
            // The flag is checked at each tick, so disabling stops the cycle here even without
            // stopAutoScroll.
            if (msg.what != MSG_NEXT_PAGE || viewPager == null || !viewPager.autoScrollEnabled) return;
            PagerAdapter adapter = viewPager.getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                // Paging wraps around, e.g. with 3 pages it goes 0, 1, 2, 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            // The tick is re-posted even with one page or none, so paging starts once the adapter
            // gains pages.
            sendEmptyMessageDelayed(MSG_NEXT_PAGE, INTERVAL_MS);
        }
    }
}
