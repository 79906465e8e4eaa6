/*
 * Drives one pickup order through checkout to its invoice, then checks the invoice's promo code,
 * support call and back button against the stub server. The setup signs the user in, fixes the
 * device position, polygon and institution, and fills the basket through the real search call
 * before any screen exists. The test then moves screen by screen, waiting for each controller
 * before touching its views. The order id stored in prefs is the key used to read the order back
 * from the stub server.
 */
package ru.galtavan.android.jobs;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ru.galtavan.android.App;
import ru.galtavan.android.Jobs;
import ru.galtavan.android.R;
import ru.galtavan.android.data.local.BasketManager;
import ru.galtavan.android.data.local.Data;
import ru.galtavan.android.data.local.PrefsConstants;
import ru.galtavan.android.data.remote.ApiFactory;
import ru.galtavan.android.data.remote.model.Dish;
import ru.galtavan.android.ui.Helper;
import ru.galtavan.android.ui.activity.MainActivity;
import ru.galtavan.android.ui.controllers.BasketController;
import ru.galtavan.android.ui.controllers.OrderRegController;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J15 (the parts beside OrderRegControllerTest): a pickup order's invoice takes a promo code, calls
 * support, and back on it cancels the order.
 */
@RunWith(RobolectricTestRunner.class)
public class J15PlaceOrderTest {

    @Rule
    public final TestRule freshApp = Jobs.freshApp();

    /**
     * Set by the test and read by the view and text helpers, so those helpers need the activity to
     * be built first.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Jobs.startServers();
        App.polygonFound = true;
        Jobs.setDevicePosition(45.0300, 38.9800);
        // The user token must be in prefs before the activity is built, so the first screen starts
        // signed in.
        App.getPrefs().write(PrefsConstants.USER_TOKEN, StubServer.tokenFor("+79180000001"));
        App.getPrefs().write(PrefsConstants.CURRENT_POLYGON_ID, "1");
        Data.saveCurrentInstitution("1");
        // "Маргарита" appears twice so the same dish is added twice; the test later expects a
        // count of 2 for id 101 and one basket row for it.
        for (String name : new String[]{"Маргарита", "Маргарита", "Кола"}) {
            Dish dish = ApiFactory.getService().searchInInstitution("1", name).execute().body().getResults().get(0);
            Helper.addDishToBasket(dish);
        }
    }

    @Test
    public void pickupInvoiceTakesAPromoCodeCallsSupportAndCancels() {
        // Built after setup, so the activity starts with the three dishes already in the basket.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Jobs.waitUntil("the main screen", () -> Jobs.top(main) != null);
        main.show(BasketController.newInstance());
        // The pickup button is clicked only once it is enabled; clicking it earlier would not
        // choose pickup.
        Jobs.waitUntil("the basket", () -> Jobs.top(main) instanceof BasketController && view(R.id.btn_pickup).isEnabled());
        view(R.id.btn_pickup).performClick();
        view(R.id.make_order_button).performClick();
        Jobs.waitUntil("the checkout", () -> Jobs.top(main) instanceof OrderRegController);
        view(R.id.order_reg_button).performClick();
        Jobs.waitUntil("the invoice", () -> Jobs.top(main) instanceof BasketController
                && "Пиццерия «Марио»".equals(text(R.id.place_textView)));
        // The order id lives only in prefs, and clearing it is how the cancel step is checked
        // later.
        String id = App.getPrefs().read(PrefsConstants.CURRENT_ORDER);
        // Choosing pickup must reach the server as delivery_type 1.
        assertEquals(1, StubServer.order(id).get("delivery_type").getAsInt());
        // The promo field is visible before a code is applied; the success step checks that it is
        // hidden afterwards.
        assertEquals(View.VISIBLE, view(R.id.promo_code_container).getVisibility());

        // an expired code is refused
        ((EditText) view(R.id.promo_code_editText)).setText("OLDCODE");
        view(R.id.apply_promo_code_textView).performClick();
        // The refusal is seen only as the latest toast, matched against the app's own string.
        Jobs.waitUntil("the refusal", () -> main.getString(R.string.promocode_date_error).equals(ShadowToast.getTextOfLatestToast()));

        // MARIO2025 (orders from 700) adds a free tiramisu
        ((EditText) view(R.id.promo_code_editText)).setText("MARIO2025");
        view(R.id.apply_promo_code_textView).performClick();
        Jobs.waitUntil("the gift", () -> Jobs.row((RecyclerView) view(R.id.recycler_view), "Тирамису") != null);
        assertEquals(View.GONE, view(R.id.promo_code_container).getVisibility());
        // The gift is the order's third line, at index 2, after the Margarita line and the Cola
        // line.
        JsonObject gift = StubServer.order(id).getAsJsonArray("items").get(2).getAsJsonObject();
        assertEquals("Тирамису", gift.getAsJsonObject("product").get("name").getAsString());
        assertEquals(0.0, gift.get("cost").getAsDouble(), 0.0);
        // The total of 1020 is above the 700 threshold, and the free line adds 0 to it.
        assertEquals(1020.0, StubServer.order(id).get("product_cost").getAsDouble(), 0.001);

        // support's number in the dialler
        view(R.id.call_btn_container).performClick();
        // Peeking leaves the started intent in place, so the next line can still take it.
        Jobs.waitUntil("the dialler", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+78612000000", dial.getDataString());

        // back cancels the order and returns to the checkout; the basket stays
        main.onBackPressed();
        Jobs.waitUntil("the checkout again", () -> Jobs.top(main) instanceof OrderRegController);
        // After back, the stub's order must have status 5 and the stored current order id must be
        // an empty string.
        assertEquals(5, StubServer.order(id).get("status").getAsInt());
        assertEquals("", App.getPrefs().read(PrefsConstants.CURRENT_ORDER));
        // Cancelling keeps the basket: the Margarita count stays 2.
        assertEquals(2, BasketManager.Dishes.getCount(101));
        assertTrue(BasketManager.hasItems());
    }

    /**
     * Looks the id up in whichever controller is on top at the moment of the call, so the same id
     * can find a view on a different screen at each step.
     */
    private View view(int id) {
        return Jobs.top(main).getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }
}
