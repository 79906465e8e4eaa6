/*
 * Rates a delivered order from the history and checks that the rating screen refuses a send with
 * no stars. The test opens the history, then the delivered order 1001, whose row asks for a
 * review, and sends with no stars. The server's refusal text must appear while the rating screen
 * stays on top. Then it taps the fourth star, adds a comment and sends. The test checks the stub's
 * stored rating, goes back to the history and counts the red stars drawn in the order's row.
 */
package ru.galtavan.android.jobs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.galtavan.android.App;
import ru.galtavan.android.Jobs;
import ru.galtavan.android.R;
import ru.galtavan.android.data.local.PrefsConstants;
import ru.galtavan.android.ui.activity.MainActivity;
import ru.galtavan.android.ui.controllers.BasketController;
import ru.galtavan.android.ui.controllers.HistoryController;
import ru.galtavan.android.ui.controllers.SendFeedbackController;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18: the delivered order rated from the history; sending no stars is refused. */
@RunWith(RobolectricTestRunner.class)
public class J18RateOrderTest {

    @Rule
    public final TestRule freshApp = Jobs.freshApp();

    private MainActivity main;

    @Before
    public void setUp() {
        Jobs.startServers();
        App.polygonFound = true;
        App.getPrefs().write(PrefsConstants.USER_TOKEN, StubServer.tokenFor("+79180000001"));
        App.getPrefs().write(PrefsConstants.CURRENT_POLYGON_ID, "1");
        Jobs.setDevicePosition(45.0300, 38.9800);
    }

    @Test
    public void deliveredOrderRated() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Jobs.waitUntil("the main screen", () -> Jobs.top(main) != null);
        main.findViewById(R.id.action_more).performClick();
        main.findViewById(R.id.action_history).performClick();
        // The count of at least 3 makes the wait last until the order rows exist.
        Jobs.waitUntil("the orders", () -> Jobs.top(main) instanceof HistoryController && list().getAdapter().getItemCount() >= 3);
        // delivered, ordered "as soon as possible": its row asks for a rating
        View delivered = Jobs.scrollTo(list(), main.getString(R.string.order_n, "1001"));
        // Before rating, the row's message is the please_review string.
        assertEquals(main.getString(R.string.please_review), ((TextView) delivered.findViewById(R.id.order_message_textView)).getText().toString());
        delivered.performClick();
        Jobs.waitUntil("the rating screen", () -> Jobs.top(main) instanceof SendFeedbackController);

        // no stars: the server refuses and the screen stays
        Jobs.tap(view(R.id.send_feedback_button));
        // The refusal text is searched in the whole window, because its text is the server's and
        // not an app string.
        Jobs.waitUntil("the refusal", () -> Jobs.texts(main.getWindow().getDecorView()).contains("Поставьте оценку от 1 до 5"));
        assertTrue(Jobs.top(main) instanceof SendFeedbackController);

        // Child index 3 is the fourth star, so the rating sent is 4.
        Jobs.tap(((ViewGroup) view(R.id.ratingView)).getChildAt(3));
        ((EditText) view(R.id.text_edit)).setText("Вкусно, курьер вежливый");
        Jobs.tap(view(R.id.send_feedback_button));
        // A successful send replaces the rating screen with the order, shown by a
        // BasketController.
        Jobs.waitUntil("the order again", () -> Jobs.top(main) instanceof BasketController);
        assertEquals(4, StubServer.order("1001").get("rating").getAsInt());

        main.onBackPressed();
        Jobs.waitUntil("the history", () -> Jobs.top(main) instanceof HistoryController);
        View row = Jobs.scrollTo(list(), main.getString(R.string.order_n, "1001"));
        // Once rated, the row's review message becomes an empty string.
        assertEquals("", ((TextView) row.findViewById(R.id.order_message_textView)).getText().toString());
        ViewGroup stars = row.findViewById(R.id.stars_container);
        int red = 0;
        // Each star is an ImageView; the shadow shows which drawable resource it was created from,
        // and star_red marks a filled star.
        for (int i = 0; i < stars.getChildCount(); i++) {
            if (shadowOf(((ImageView) stars.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.star_red) red++;
        }
        // A rating of 4 fills 4 stars.
        assertEquals(4, red);
    }

    private RecyclerView list() {
        return (RecyclerView) view(R.id.recycler_view);
    }

    private View view(int id) {
        return Jobs.top(main).getView().findViewById(id);
    }
}
