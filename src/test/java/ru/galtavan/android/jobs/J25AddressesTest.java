/*
 * Robolectric test of the saved-addresses screen reached from the profile. It checks the rows the
 * stub server returns, then adds an address whose point comes from MapActivity, renames and moves
 * another one, and deletes a third. Finally it reads the addresses back through the API. pickOnMap
 * plays both sides of the map round trip: it catches the activity request MainActivity starts,
 * runs MapActivity itself and feeds its result back. swipe drags a row with raw touch events until
 * its edit and delete actions show. row finds a row by its title among the list's attached
 * children only.
 */
package ru.galtavan.android.jobs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import ru.galtavan.android.Jobs;
import ru.galtavan.android.R;
import ru.galtavan.android.data.remote.ApiFactory;
import ru.galtavan.android.data.remote.model.MyAddress;
import ru.galtavan.android.ui.activity.MainActivity;
import ru.galtavan.android.ui.activity.MapActivity;
import ru.galtavan.android.ui.controllers.ProfileController;
import ru.galtavan.android.ui.controllers.address.AddAddressController;
import ru.galtavan.android.ui.controllers.address.MyAddressesController;
import ru.galtavan.android.utils.GeoCoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25: my addresses: the saved ones listed, one added through the map, one renamed, one deleted. */
@RunWith(RobolectricTestRunner.class)
public class J25AddressesTest {

    @Rule
    public final TestRule freshApp = Jobs.freshApp();

    @Before
    public void setUp() {
        J22ProfileTest.signIn();
        // the device away from the map's configured centre (ул. Красная, 120): the map stops at the device
        Jobs.setDevicePosition(45.015, 38.99);
    }

    @Test
    public void listAddEditAndDeleteAddresses() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProfileController profile = J22ProfileTest.openProfile(main);
        profile.getView().findViewById(R.id.my_addresses_card_view).performClick();
        // The list loads asynchronously, so the test waits for a row rather than asserting right
        // after the click; "Работа" shows the data has arrived.
        Jobs.waitUntil("the saved addresses", () -> Jobs.top(main) instanceof MyAddressesController && row(main, "Работа") != null);
        assertTrue(Jobs.texts(row(main, "Дом")).contains("Краснодар, ул Красная, 5"));

        // a new one: saving before the map gave a point asks for the address
        Jobs.top(main).getView().findViewById(R.id.add_address_button).performClick();
        // Lets the controller change and its views attach before the form is read.
        Jobs.idle(500);
        View form = Jobs.top(main).getView();
        assertTrue(Jobs.top(main) instanceof AddAddressController);
        assertEquals("Адрес 3", ((EditText) form.findViewById(R.id.address_name_editText)).getText().toString());
        form.findViewById(R.id.save_button).performClick();
        // Saving with no picked point is refused with an error on the address field's input
        // layout, and the form stays open.
        assertEquals(main.getString(R.string.enter_address), ((TextInputLayout) form.findViewById(R.id.suburb_name_inputLayout)).getError().toString());

        EditText address = form.findViewById(R.id.suburb_name_editText);
        // The device was placed at 45.015,38.99, away from the configured centre, so the map stops
        // there and returns that point.
        assertEquals("45.015,38.99", pickOnMap(main, address));
        assertEquals("ул. Ставропольская, 100", address.getText().toString());
        ((EditText) form.findViewById(R.id.floor_editText)).setText("7");
        ((EditText) form.findViewById(R.id.apartment_editText)).setText("71");
        form.findViewById(R.id.save_button).performClick();
        Jobs.waitUntil("back at the list with the new address", () -> Jobs.top(main) instanceof MyAddressesController && row(main, "Адрес 3") != null);

        // rename "Работа" from its row's edit action and move it to the point picked on the map
        swipe(main, "Работа").findViewById(R.id.edit_imageView).performClick();
        Jobs.idle(500);
        form = Jobs.top(main).getView();
        EditText name = form.findViewById(R.id.address_name_editText);
        assertEquals("Работа", name.getText().toString());
        name.setText("Офис");
        // Picking again on the edit form moves "Работа" to the same point that the new address
        // got.
        assertEquals("45.015,38.99", pickOnMap(main, form.findViewById(R.id.suburb_name_editText)));
        form.findViewById(R.id.save_button).performClick();
        Jobs.waitUntil("the renamed address", () -> Jobs.top(main) instanceof MyAddressesController && row(main, "Офис") != null);

        // delete "Дом" from its row's delete action
        swipe(main, "Дом").findViewById(R.id.del_imageView).performClick();
        Jobs.waitUntil("the row gone", () -> row(main, "Дом") == null);

        // the list opened again shows the moved address
        main.onBackPressed();
        Jobs.idle(500);
        profile.getView().findViewById(R.id.my_addresses_card_view).performClick();
        Jobs.waitUntil("the addresses again", () -> Jobs.top(main) instanceof MyAddressesController && row(main, "Офис") != null);
        assertTrue(Jobs.texts(row(main, "Офис")).contains("Краснодар, ул. Ставропольская, 100"));

        List<String> saved = new ArrayList<>();
        // Reads the stored addresses straight from the API (first argument null, second 10), so
        // the check does not depend on what the screen shows.
        for (MyAddress a : ApiFactory.getService().getAddresses(null, 10).execute().body().getResults()) {
            saved.add(a.getName() + ": " + a.getAddressStr() + " " + a.getFloor() + "/" + a.getRoom() + " " + a.getLatitude() + "," + a.getLongitude());
        }
        // Each entry is name: address floor/room lat,lng. The edited address keeps floor 2 and a
        // null room, while the new one has 7/71 from the form. Both sit at the device point
        // 45.015,38.99, and "Дом" is gone.
        assertEquals("[Офис: Краснодар, ул. Ставропольская, 100 2/null 45.015,38.99, Адрес 3: Краснодар, ул. Ставропольская, 100 7/71 45.015,38.99]", saved.toString());
    }

    /** Taps the address field, confirms the point the map shows and hands it back to the form; that point. */
    private static String pickOnMap(MainActivity main, EditText address) {
        // Both timestamps come from the uptime clock, as MotionEvent expects.
        long now = SystemClock.uptimeMillis();
        // Only a touch-up at (10,10) is dispatched; the field starts the map from this touch, and
        // no click is sent.
        address.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowActivity screen = shadowOf(main);
        // Takes the request MainActivity started, including its intent and request code, so the
        // map can be built from that same intent and the result routed back.
        ShadowActivity.IntentForResult mapRequest = screen.getNextStartedActivityForResult();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, mapRequest.intent).setup().get();
        TextView mapAddress = map.findViewById(R.id.address_textView);
        String loading = map.getString(R.string.loading);
        // The address text is empty at first and then shows the loading placeholder, so the wait
        // holds until a real address replaces both.
        Jobs.waitUntil("the map's address", () -> mapAddress.length() > 0 && !loading.contentEquals(mapAddress.getText()));
        map.findViewById(R.id.im_here_button).performClick();
        Jobs.waitUntil("the map's answer", map::isFinishing);
        // Delivers the map's result code and intent to MainActivity under the original request,
        // which is how the form receives the picked place.
        screen.receiveResult(mapRequest.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // The returned string is the place's point as latitude,longitude, for example
        // "45.015,38.99".
        LatLng point = ((GeoCoder.PlaceData) shadowOf(map).getResultIntent().getParcelableExtra("EXTRA_OUTPUT_PLACE_DATA")).latLng;
        return point.latitude + "," + point.longitude;
    }

    /**
     * Only the attached children are scanned, so a row scrolled out of view counts as absent; a
     * null return is what the deletion wait relies on.
     */
    private static View row(MainActivity main, String text) {
        RecyclerView list = Jobs.top(main).getView().findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title_textView);
            // contentEquals compares the CharSequence as it stands, so a styled title still
            // matches plain text.
            if (title != null && text.contentEquals(title.getText())) return list.getChildAt(i);
        }
        return null;
    }

    /** Swipes the row toward the start until its actions show, as a finger would. */
    private static View swipe(MainActivity main, String text) {
        RecyclerView list = Jobs.top(main).getView().findViewById(R.id.recycler_view);
        View row = row(main, text);
        // The drag starts 10 px from the list's right edge, at the row's vertical centre.
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 30 px each, 16 ms apart, drag the finger 300 px toward the start before the
        // release at t+200.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x - i * 30, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x - 300, y, 0));
        // Lets the swipe animation settle before drawing.
        Jobs.idle(500);
        // the frame the screen draws next
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        // The row's delete action must be visible after the drag, otherwise the swipe did not open
        // the row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.del_imageView).getVisibility());
        return row;
    }
}
