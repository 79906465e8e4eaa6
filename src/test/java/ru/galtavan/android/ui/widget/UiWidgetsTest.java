/*
 * Exercises custom widgets on a bare AppCompatActivity made anew for each test, checking their
 * visible state after clicks, looper time and hand-made touch events. collect walks a view tree
 * parent first, then children in index order, so the button indices the tests use follow the
 * layout order. Timed behaviour (the pager's interval, settle and close animations) is advanced by
 * idling the main looper for fixed durations. The swipe test builds a measured RecyclerView of
 * 100-px rows and reads the last horizontal offset that the helper's callback was drawn with.
 */
package ru.galtavan.android.ui.widget;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.galtavan.android.Jobs;
import ru.galtavan.android.R;
import ru.galtavan.android.data.remote.RequestRunner;
import ru.galtavan.android.ui.dialog.DialogWithButtons;
import ru.galtavan.android.ui.dialog.MyDatePickerDialog;
import ru.galtavan.android.ui.widget.itemtouchhelperextension.Extension;
import ru.galtavan.android.ui.widget.itemtouchhelperextension.ItemTouchHelperExtension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UiWidgetsTest {

    @Rule
    public final TestRule freshApp = Jobs.freshApp();

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Pre-order walk: a view is checked before its children, and children follow their index
     * order, so a Button's position in the list matches its place in the layout.
     */
    private static void collect(View view, List<Button> out) {
        if (view instanceof Button) out.add((Button) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void dialogButtonsSetAfterShowCallTheirListeners() {
        // The buttons are set after show(), to prove that the setters still reach a dialog that is
        // already on screen.
        DialogWithButtons dialog = new DialogWithButtons(activity);
        dialog.show();
        List<View> clicked = new ArrayList<>();
        dialog.setText("Очистить корзину?")
                .setFirstBtn(R.string.ok, clicked::add)
                .setSecondBtn(R.string.cancel, v -> dialog.dismiss());
        List<Button> buttons = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), buttons);

        // Of the three Buttons found in the dialog, the first carries the OK text and the third
        // stays GONE because only two buttons were set.
        assertEquals(View.VISIBLE, buttons.get(0).getVisibility());
        assertEquals(activity.getString(R.string.ok), buttons.get(0).getText().toString());
        assertEquals(View.GONE, buttons.get(2).getVisibility());
        buttons.get(0).performClick();
        assertEquals(1, clicked.size());
        // The listener receives the clicked Button itself.
        assertSame(buttons.get(0), clicked.get(0));
        // The second listener dismisses the dialog, which shows that the second Button carries it.
        buttons.get(1).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void birthdayPickerOpensOnTheTypedDateWithinTheAgeBounds() {
        // The typed date reads day first, so "05/03/1990" opens the picker on 5 March 1990.
        MyDatePickerDialog.show(activity, "05/03/1990", 18, 100, 14, (view, year, month, day) -> {
        });
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        assertEquals(1990, picker.getYear());
        assertEquals(Calendar.MARCH, picker.getMonth());
        assertEquals(5, picker.getDayOfMonth());
        Calendar youngest = Calendar.getInstance();
        youngest.add(Calendar.YEAR, -14);
        // The latest date is today minus 14 years and the earliest is today minus 100; the 60 000
        // ms slack covers the time between showing the dialog and these reads.
        assertEquals(youngest.getTimeInMillis(), picker.getMaxDate(), 60_000);
        Calendar oldest = Calendar.getInstance();
        oldest.add(Calendar.YEAR, -100);
        assertEquals(oldest.getTimeInMillis(), picker.getMinDate(), 60_000);

        Calendar date = Calendar.getInstance();
        date.set(1990, Calendar.MARCH, 5);
        // Day and month are zero-padded to two digits and joined day first with the given
        // separator: 5 March 1990 becomes "05/03/1990".
        assertEquals("05/03/1990", MyDatePickerDialog.format(date, "/"));
    }

    @Test
    public void checkBoxTogglesOnClickAndReportsChanges() {
        SmoothCheckBox checkBox = new SmoothCheckBox(activity);
        List<Boolean> heard = new ArrayList<>();
        checkBox.setOnCheckedChangeListener((box, isChecked) -> heard.add(isChecked));
        // rows of the filters screen forward their clicks this way
        checkBox.callOnClick();
        assertTrue(checkBox.isChecked());
        // Setting the state the box already has reports nothing: only the two clicks are heard,
        // hence a size of 2, and the second report is false.
        checkBox.setChecked(true);
        checkBox.callOnClick();
        assertFalse(checkBox.isChecked());
        assertEquals(2, heard.size());
        assertFalse(heard.get(1));
    }

    @Test
    public void bannerPagerTurnsPagesRoundAndStopsWhenDisabled() {
        AutoViewPager pager = new AutoViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // The handler and the pager are wired to each other, and scrolling is both enabled and
        // started; the test needs all of these steps before time is advanced.
        AutoViewPager.MyHandler handler = new AutoViewPager.MyHandler();
        handler.setViewPager(pager);
        pager.setMyHandler(handler);
        pager.setAutoScrollEnabled(true);
        pager.startAutoScroll();

        // One interval moves the pager from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AutoViewPager.INTERVAL_MS));
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2, false);
        // From the last page, 2, one interval wraps round to page 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AutoViewPager.INTERVAL_MS));
        assertEquals(0, pager.getCurrentItem());

        pager.setAutoScrollEnabled(false);
        pager.stopAutoScroll();
        // With scrolling disabled and stopped, three intervals leave the page at 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3 * AutoViewPager.INTERVAL_MS));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void progressViewShowsErrorAndRetries() {
        NetworkProgressView view = new NetworkProgressView(activity);
        // Progress is shown and hidden first, so the error is shown from the idle state.
        view.onShowProgress();
        view.onHideProgress();
        RequestRunner.Error error = new RequestRunner.Error();
        error.message = "Нет соединения";
        // A one-element array lets the lambda count retries.
        int[] retries = {0};
        view.onShowError(error, () -> retries[0]++);

        List<Button> buttons = new ArrayList<>();
        collect(view, buttons);
        // The retry button is the only Button found, and the message is the first child of its
        // parent, so both lookups depend on the layout order.
        Button retry = buttons.get(0);
        TextView text = (TextView) ((ViewGroup) retry.getParent()).getChildAt(0);
        assertEquals("Нет соединения", text.getText().toString());
        View errorLayout = (View) retry.getParent();
        assertEquals(View.VISIBLE, errorLayout.getVisibility());
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        assertEquals(1, retries[0]);
        // A click runs the retry action once and hides the whole error layout.
        assertEquals(View.GONE, errorLayout.getVisibility());

        // With a null retry action, the retry button is hidden.
        view.onShowError(error, null);
        assertEquals(View.GONE, retry.getVisibility());
    }

    /**
     * The action width of 120 px is the offset at which a swiped row settles open.
     */
    static class Row extends RecyclerView.ViewHolder implements Extension {
        Row(View itemView) {
            super(itemView);
        }

        @Override
        public float getActionWidth() {
            return 120;
        }
    }

    /**
     * Sends a single-pointer event at y = 50, inside the first 100-px row, and recycles it once it
     * has been dispatched.
     */
    private static void touch(RecyclerView rv, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 50, 0);
        rv.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void swipedRowStaysOpenAtActionWidthUntilClosed() {
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(new RecyclerView.Adapter<Row>() {
            @NonNull
            @Override
            public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View row = new FrameLayout(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new Row(row);
            }

            @Override
            public void onBindViewHolder(@NonNull Row holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        List<Float> drawn = new ArrayList<>();
        List<RecyclerView.ViewHolder> cleared = new ArrayList<>();
        ItemTouchHelperExtension helper = new ItemTouchHelperExtension(new ItemTouchHelperExtension.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Only swipes toward START are allowed, with no drag directions.
                return makeMovementFlags(0, ItemTouchHelper.START);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Records every drawn offset; the last entry is the row's current horizontal
                // position.
                drawn.add(dX);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Each clearView call counts as one row reset.
                cleared.add(viewHolder);
            }
        });
        helper.attachToRecyclerView(rv);
        // The view is not attached to a window, so it is measured and laid out by hand at 480×600
        // before any touch or draw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 600);
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 600, Bitmap.Config.ARGB_8888));

        // past half of the action width: the row settles open at -120
        touch(rv, MotionEvent.ACTION_DOWN, 400);
        touch(rv, MotionEvent.ACTION_MOVE, 370);
        touch(rv, MotionEvent.ACTION_MOVE, 300);
        rv.draw(canvas);
        // The offset matches 300 − 370, counted from the first move rather than from the down at
        // 400.
        assertEquals(-70f, drawn.get(drawn.size() - 1), 0.01f);
        touch(rv, MotionEvent.ACTION_UP, 300);
        // Released at −70, past half of 120, so after the settle animation the row is drawn at
        // −120 and is not cleared, because it stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        rv.draw(canvas);
        assertEquals(-120f, drawn.get(drawn.size() - 1), 0.01f);
        assertTrue(cleared.isEmpty());

        // closeOpened animates the row back to 0 and clears it exactly once.
        helper.closeOpened();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        rv.draw(canvas);
        assertEquals(0f, drawn.get(drawn.size() - 1), 0.01f);
        assertEquals(1, cleared.size());

        // short of half: it slides back and is reset
        touch(rv, MotionEvent.ACTION_DOWN, 400);
        touch(rv, MotionEvent.ACTION_MOVE, 370);
        touch(rv, MotionEvent.ACTION_MOVE, 340);
        // 340 − 370 = −30, short of 60, so the row slides back and is cleared a second time.
        touch(rv, MotionEvent.ACTION_UP, 340);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        rv.draw(canvas);
        assertEquals(2, cleared.size());
    }
}
