/*
 * Runs MainActivity against the stub servers to check three place-list rules: courier price lines
 * leave the list once it switches to pickup, the filter screen narrows the pickup list too, and a
 * closed delivery surcharge notice is not shown again after a tab change. setUp seeds the shared
 * App flags and the stored polygon id before each test builds its activity, so the first screen
 * load already sees them. Every wait polls the RecyclerView that list() looks up, and that view
 * may not exist yet.
 */
package ru.galtavan.android.ui.controllers;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ru.galtavan.android.App;
import ru.galtavan.android.Jobs;
import ru.galtavan.android.R;
import ru.galtavan.android.ui.activity.MainActivity;
import ru.galtavan.android.ui.dialog.DeliveryCoefficentInfoDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Rules of the place list under J3-J5: delivery costs by mode, the pickup list's filters, the surcharge notice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+h2000dp")
public class PlacesRulesTest {

    @Rule
    public final TestRule freshApp = Jobs.freshApp();

    @Before
    public void setUp() {
        // Starts the stub servers and pins the device near 45.03 N, 38.98 E before any activity
        // asks for a position.
        Jobs.startServers();
        Jobs.setDevicePosition(45.0300, 38.9800);
        // Marks a polygon as found and the surcharge check as done, so only a test that clears
        // deliveryCoefCheck again gets the notice.
        App.polygonFound = true;
        App.deliveryCoefCheck = true;
        App.getPrefs().write("CURRENT_POLYGON_ID", "1");
    }

    @Test
    public void deliveryCostsShowForCourierOnly() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list may still be null before the screen lays it out, hence the null check ahead of
        // Jobs.withText.
        Jobs.waitUntil("the food places", () -> list(main) != null && Jobs.withText(list(main), "Суши Дом") != null);
        assertNotNull(Jobs.withText(list(main), "Доставка 0–200 ₽"));
        assertNotNull(Jobs.withText(list(main), "Бесплатно от 1 000 ₽"));

        // The pickup switch reloads the list, and "Суши Дом" is waited for again because it
        // appears in both lists; only then is the absence of the price lines meaningful.
        Jobs.withText(list(main), "Самовывоз").performClick();
        Jobs.waitUntil("the pickup places", () -> Jobs.withText(list(main), "Суши Дом") != null);
        assertNull(Jobs.withText(list(main), "Доставка 0–200 ₽"));
        assertNull(Jobs.withText(list(main), "Бесплатно от 1 000 ₽"));
    }

    @Test
    public void pickupListIsFilteredToo() {
        // Set before the activity is built, so the screen opens straight in pickup mode.
        App.isPickup = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Jobs.waitUntil("the pickup places", () -> list(main) != null && Jobs.withText(list(main), "Суши Дом") != null);
        main.findViewById(R.id.filter_imageView).performClick();
        // The filter screen comes up after the click, so the online-card-payment row is waited for
        // before it is tapped.
        Jobs.waitUntil("the filters", () -> main.findViewById(R.id.payment_by_card_online_container) != null);
        main.findViewById(R.id.payment_by_card_online_container).performClick();
        main.findViewById(R.id.search_button).performClick();
        // "Пиццерия «Марио»" has to appear and "Суши Дом" has to vanish, which shows that the
        // filter dropped a pickup place.
        Jobs.waitUntil("the pickup places taking online payment", () -> list(main) != null && Jobs.withText(list(main), "Пиццерия «Марио»") != null);
        assertNull(Jobs.withText(list(main), "Суши Дом"));
    }

    @Test
    public void surchargeNoticeIsNotShownAgainOnceClosed() {
        // Re-enables the surcharge check and has the stub server report a raised delivery
        // coefficient, so the notice opens on start.
        App.deliveryCoefCheck = false;
        StubServer.setDeliveryCoefficientIncreased(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Jobs.waitUntil("the surcharge notice", () -> ShadowDialog.getLatestDialog() instanceof DeliveryCoefficentInfoDialog);
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.applyButton).performClick();
        Jobs.idle(500);
        assertFalse(notice.isShowing());

        LinearLayout tabs = main.findViewById(R.id.dynamic_bottom_navigation);
        ((View) Jobs.withText(tabs, "Продукты").getParent()).performClick();
        Jobs.waitUntil("the product places", () -> Jobs.withText(list(main), "Магнолия") != null);
        // After another second of idling, the latest dialog must still be the same closed notice,
        // so no new one was opened, and the check flag is set again.
        Jobs.idle(1000);
        assertSame(notice, ShadowDialog.getLatestDialog());
        assertTrue(App.deliveryCoefCheck);
    }

    private static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.recycler_view);
    }
}
