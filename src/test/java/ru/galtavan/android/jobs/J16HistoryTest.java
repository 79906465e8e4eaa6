/*
 * Opens the order history of a signed-in user and checks the row each order status produces, then
 * calls support from the order that is still being cooked. The user is signed out at launch, so
 * the test first checks that the history entry is hidden. It then writes a token and refreshes the
 * menu before opening the history through the more menu. Rows are found by their order_n title;
 * each is read straight from the RecyclerView after scrolling to it.
 */
package ru.galtavan.android.jobs;

import android.content.Intent;
import android.view.View;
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
import ru.galtavan.android.ui.controllers.HistoryController;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16: the order history of a signed-in user, and a call about the order being cooked. */
@RunWith(RobolectricTestRunner.class)
public class J16HistoryTest {

    @Rule
    public final TestRule freshApp = Jobs.freshApp();

    @Before
    public void setUp() {
        Jobs.startServers();
        App.polygonFound = true;
        // The token is removed so the activity starts signed out; the test adds it back itself.
        App.getPrefs().remove(PrefsConstants.USER_TOKEN);
        App.getPrefs().write(PrefsConstants.CURRENT_POLYGON_ID, "1");
        Jobs.setDevicePosition(45.0300, 38.9800);
    }

    @Test
    public void historyListsOrdersAndCallsAboutTheActiveOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Jobs.waitUntil("the main screen", () -> Jobs.top(main) != null);
        // signed out there is no history to open
        assertEquals(View.GONE, main.findViewById(R.id.action_history).getVisibility());

        // Writing the token alone does not change the menu; updateMenu must be called before the
        // history item can be clicked.
        App.getPrefs().write(PrefsConstants.USER_TOKEN, StubServer.tokenFor("+79180000001"));
        main.updateMenu();
        main.findViewById(R.id.action_more).performClick();
        main.findViewById(R.id.action_history).performClick();
        // The count check (at least 3) makes the wait last until the list holds all three orders
        // the test looks for.
        Jobs.waitUntil("the orders", () -> Jobs.top(main) instanceof HistoryController && list(main).getAdapter().getItemCount() >= 3);
        View delivered = Jobs.scrollTo(list(main), main.getString(R.string.order_n, "1001"));
        assertEquals("Выполнен", text(delivered, R.id.order_status_textView));
        // An unrated delivered order asks for a review and shows its stars container.
        assertEquals(main.getString(R.string.please_review), text(delivered, R.id.order_message_textView));
        assertEquals(View.VISIBLE, delivered.findViewById(R.id.stars_container).getVisibility());
        View cancelled = Jobs.scrollTo(list(main), main.getString(R.string.order_n, "1002"));
        assertEquals("Отменён", text(cancelled, R.id.order_status_textView));
        // A cancelled order shows no call button.
        assertEquals(View.GONE, cancelled.findViewById(R.id.call_imageView).getVisibility());
        // Scrolls back to the top and idles for 100 ms before the third order is searched, so that
        // search starts from the first row again.
        list(main).scrollToPosition(0);
        Jobs.idle(100);
        View cooking = Jobs.scrollTo(list(main), main.getString(R.string.order_n, "1003"));
        assertEquals("Готовится", text(cooking, R.id.order_status_textView));

        cooking.findViewById(R.id.call_imageView).performClick();
        Jobs.waitUntil("the dialler", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+78612000000", dial.getDataString());
        // Once the dialler has started, the history item in the menu must still be selected.
        assertTrue(main.findViewById(R.id.action_history).isSelected());
    }

    /**
     * Read from the top controller each time, because the list is only there while the history is
     * on top.
     */
    private static RecyclerView list(MainActivity main) {
        return Jobs.top(main).getView().findViewById(R.id.recycler_view);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
