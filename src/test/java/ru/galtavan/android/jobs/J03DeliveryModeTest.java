/*
 * Follows one user from an address no polygon covers to a served one. The wrong-polygon dialog is
 * followed by pickup, then courier again, which asks for a new address. The stub server then
 * raises the delivery coefficient, so the second pick shows the surcharge notice. The tall screen
 * qualifier lets more list rows be laid out at once, so rows looked up by text exist as views. The
 * App static flags are checked between steps, and the intent taken from the first main screen
 * builds the second map, so the steps must run in this order.
 */
package ru.galtavan.android.jobs;

import android.app.Dialog;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ru.galtavan.android.App;
import ru.galtavan.android.Jobs;
import ru.galtavan.android.R;
import ru.galtavan.android.ui.activity.MainActivity;
import ru.galtavan.android.ui.activity.MapActivity;
import ru.galtavan.android.ui.dialog.DeliveryCoefficentInfoDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3: an address outside every polygon, the wrong-polygon dialog, courier / pickup, a new address, the surcharge notice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+h2000dp")
public class J03DeliveryModeTest {

    @Rule
    public final TestRule freshApp = Jobs.freshApp();

    @Before
    public void setUp() {
        Jobs.startServers();
        // No stored polygon id, so nothing but the map pick decides the polygon.
        App.getPrefs().remove("CURRENT_POLYGON_ID");
    }

    /**
     * Waits until the centre's address replaces the loading text before pressing the button, then
     * returns the main screen that press started.
     */
    private static MainActivity pickOnMap(MapActivity map) {
        TextView address = map.findViewById(R.id.address_textView);
        String loading = map.getString(R.string.loading);
        Jobs.waitUntil("the map centre's address", () -> address.length() > 0 && !loading.contentEquals(address.getText()));
        map.findViewById(R.id.im_here_button).performClick();
        Jobs.waitUntil("the main screen started", () -> shadowOf(map).peekNextStartedActivity() != null);
        return Jobs.follow(map, MainActivity.class);
    }

    /**
     * Fails unless the latest dialog is still showing, then finds the view with the given text in
     * its window.
     */
    private static View dialogButton(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return Jobs.withText(dialog.getWindow().getDecorView(), text);
    }

    @Test
    public void wrongPolygonPickupCourierAndSurcharge() {
        // The device is placed at a point the test expects no polygon to cover, which the false
        // polygonFound below asserts.
        Jobs.setDevicePosition(45.1, 39.1);
        MapActivity map = Robolectric.buildActivity(MapActivity.class, new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
                .putExtra(MapActivity.EXTRA_CHOOSE_LOCATION, true)).setup().get();
        MainActivity main = pickOnMap(map);
        assertFalse(App.polygonFound);
        Jobs.waitUntil("the wrong-polygon dialog", () -> ShadowDialog.getLatestDialog() != null
                && Jobs.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.dialog_fail_delivery_current_address)) != null);

        // Pickup must set App.isPickup, show pickup places and hide the location icon.
        dialogButton(main.getString(R.string.pickup)).performClick();
        assertTrue(App.isPickup);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        Jobs.waitUntil("the pickup places", () -> Jobs.withText(list, "Суши Дом") != null);
        assertEquals(View.GONE, main.findViewById(R.id.location_imageView).getVisibility());

        // The "Доставка" row switches back to courier; a dialog then offers the address button,
        // whose press starts the map.
        Jobs.withText(list, "Доставка").performClick();
        assertFalse(App.isPickup);
        dialogButton(main.getString(R.string.address)).performClick();
        // Taking the intent consumes it, and it is reused to build the next map activity, so the
        // new pick goes through the launch the app made.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());

        // The coefficient is raised before the second pick so the main screen for the new polygon
        // shows the surcharge notice.
        StubServer.setDeliveryCoefficientIncreased(true);
        Jobs.setDevicePosition(45.0300, 38.9800);
        MainActivity main2 = pickOnMap(Robolectric.buildActivity(MapActivity.class, next).setup().get());
        assertTrue(App.polygonFound);
        Jobs.waitUntil("the surcharge notice", () -> ShadowDialog.getLatestDialog() instanceof DeliveryCoefficentInfoDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.applyButton).performClick();
        // The idle time lets the apply button's work run before deliveryCoefCheck is read.
        Jobs.idle(500);
        assertTrue(App.deliveryCoefCheck);
        RecyclerView list2 = main2.findViewById(R.id.recycler_view);
        Jobs.waitUntil("the delivery places", () -> Jobs.withText(list2, "Пиццерия «Марио»") != null);
        // In courier mode the location icon must open the map in choose-location mode.
        main2.findViewById(R.id.location_imageView).performClick();
        assertTrue(shadowOf(main2).getNextStartedActivity().getBooleanExtra(MapActivity.EXTRA_CHOOSE_LOCATION, false));
    }
}
