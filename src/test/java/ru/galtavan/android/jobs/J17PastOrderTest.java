/*
 * Opens a delivered order from the history and repeats it into a basket that already holds another
 * dish. Setup signs the user in and adds one pepperoni (id 102) through the search call, so the
 * repeat has to ask before it replaces the basket. Opening the unrated order first shows the
 * rating screen, and the test skips it with back. The order screen then lists the past dishes,
 * address and payment. Answering "no" keeps the basket; answering "yes" swaps in the order's
 * dishes.
 */
package ru.galtavan.android.jobs;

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
import ru.galtavan.android.data.local.BasketManager;
import ru.galtavan.android.data.local.Data;
import ru.galtavan.android.data.local.PrefsConstants;
import ru.galtavan.android.data.remote.ApiFactory;
import ru.galtavan.android.ui.Helper;
import ru.galtavan.android.ui.activity.MainActivity;
import ru.galtavan.android.ui.controllers.BasketController;
import ru.galtavan.android.ui.controllers.HistoryController;
import ru.galtavan.android.ui.controllers.SendFeedbackController;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J17: a delivered order opened from the history and repeated into the basket. */
@RunWith(RobolectricTestRunner.class)
public class J17PastOrderTest {

    @Rule
    public final TestRule freshApp = Jobs.freshApp();

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Jobs.startServers();
        App.polygonFound = true;
        App.getPrefs().write(PrefsConstants.USER_TOKEN, StubServer.tokenFor("+79180000001"));
        App.getPrefs().write(PrefsConstants.CURRENT_POLYGON_ID, "1");
        Jobs.setDevicePosition(45.0300, 38.9800);
        // a pepperoni waits in the basket
        Data.saveCurrentInstitution("1");
        // Makes the basket non-empty, which is what triggers the clear-basket dialog later.
        Helper.addDishToBasket(ApiFactory.getService().searchInInstitution("1", "Пепперони").execute().body().getResults().get(0));
    }

    @Test
    public void pastOrderShownAndRepeated() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Jobs.waitUntil("the main screen", () -> Jobs.top(main) != null);
        main.findViewById(R.id.action_more).performClick();
        main.findViewById(R.id.action_history).performClick();
        // The count of at least 3 makes the wait last until the order rows exist.
        Jobs.waitUntil("the orders", () -> Jobs.top(main) instanceof HistoryController && list().getAdapter().getItemCount() >= 3);
        Jobs.scrollTo(list(), main.getString(R.string.order_n, "1001")).performClick();
        // an unrated delivered order asks for a rating first; the user skips it
        Jobs.waitUntil("the rating", () -> Jobs.top(main) instanceof SendFeedbackController);
        // Back from the rating screen skips the rating and leads to the order itself, shown by a
        // BasketController.
        main.onBackPressed();
        Jobs.waitUntil("the order", () -> Jobs.top(main) instanceof BasketController && Jobs.row(list(), "Кола") != null);
        // Names and quantities appear as separate texts: "2 шт." for the Margarita and "1 шт." for
        // the Cola.
        assertTrue(Jobs.texts(list()).containsAll(java.util.Arrays.asList("Маргарита", "2 шт.", "Кола", "1 шт.")));
        assertEquals("ул Красная, 5", text(R.id.delivery_address_text_text_view));
        // The payment line joins the payment_method label, ": " and the method's string.
        assertEquals(main.getString(R.string.payment_method) + ": " + main.getString(R.string.payment_by_cash_to_courier), text(R.id.payment_method_type_text_view));
        // Viewing a past order turns the order button's label into repeat_order.
        assertEquals(main.getString(R.string.repeat_order), text(R.id.make_order_button));

        // the basket isn't empty: "no" keeps it
        Jobs.tap(view(R.id.make_order_button));
        // The dialog's first text is the clear-basket question.
        assertEquals(main.getString(R.string.dialog_clear_basket), Jobs.texts(Jobs.dialog().getWindow().getDecorView()).get(0));
        Jobs.clickInDialog(main.getString(R.string.no));
        // After "no" the pepperoni (id 102) is still in the basket once.
        assertEquals(1, BasketManager.Dishes.getCount(102));

        Jobs.tap(view(R.id.make_order_button));
        Jobs.clickInDialog(main.getString(R.string.yes));
        // The wait ends when the label goes back to make_order and the button is enabled, which
        // marks the basket as editable again.
        Jobs.waitUntil("the repeated basket", () -> Jobs.top(main) instanceof BasketController && Jobs.row(list(), "Кола") != null
                && view(R.id.make_order_button).isEnabled() && main.getString(R.string.make_order).equals(text(R.id.make_order_button)));
        // After "yes" the pepperoni is gone, and the past order's counts are in: 2 of id 101 and 1
        // of id 105.
        assertEquals(0, BasketManager.Dishes.getCount(102));
        assertEquals(2, BasketManager.Dishes.getCount(101));
        assertEquals(1, BasketManager.Dishes.getCount(105));
        // The repeat also sets the current institution to the order's institution.
        assertEquals("1", Data.getCurrentInstitutionId());
    }

    private RecyclerView list() {
        return (RecyclerView) view(R.id.recycler_view);
    }

    /**
     * Resolved against whichever controller is on top, so list() and text() follow the screen
     * changes during the test.
     */
    private View view(int id) {
        return Jobs.top(main).getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }
}
