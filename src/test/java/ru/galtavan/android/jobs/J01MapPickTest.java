/*
 * Drives a first launch end to end under Robolectric. The stored polygon id is cleared and the
 * device is placed at a known point. The splash then leads to the map, and the test waits for that
 * point's address before confirming it. It then checks what the app stored and that the main
 * screen lists places. Each wait gates the next step, so the button is pressed only after the
 * address has resolved.
 */
package ru.galtavan.android.jobs;

import android.widget.LinearLayout;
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
import ru.galtavan.android.ui.activity.MainActivity;
import ru.galtavan.android.ui.activity.MapActivity;
import ru.galtavan.android.ui.activity.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: first start, the map picks the delivery point, the main screen lists the places there. */
@RunWith(RobolectricTestRunner.class)
public class J01MapPickTest {

    @Rule
    public final TestRule freshApp = Jobs.freshApp();

    @Before
    public void setUp() {
        Jobs.startServers();
        // Without a stored polygon id the splash is expected to open the map, which the follow
        // call below asserts, rather than the main screen.
        App.getPrefs().remove("CURRENT_POLYGON_ID");
    }

    @Test
    public void pickPointOnMapOpensMainScreen() {
        // the device away from the configured centre (ул. Красная, 120): the map stops at the device
        Jobs.setDevicePosition(45.0200, 38.9700);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MapActivity map = Jobs.follow(splash, MapActivity.class);
        TextView address = map.findViewById(R.id.address_textView);
        String loading = map.getString(R.string.loading);
        // While lookup runs, the field may hold the loading string, so the condition excludes both
        // empty text and that placeholder; otherwise the comparison could run against the
        // placeholder.
        Jobs.waitUntil("the device point's address", () -> address.length() > 0 && !loading.contentEquals(address.getText()));
        assertEquals("ул. Красная, 5", address.getText().toString());

        map.findViewById(R.id.im_here_button).performClick();
        // Peeking leaves the started intent queued, so Jobs.follow can still build the main screen
        // from it further down.
        Jobs.waitUntil("the main screen started", () -> shadowOf(map).peekNextStartedActivity() != null);
        assertTrue(App.polygonFound);
        assertEquals("1", App.getPrefs().read("CURRENT_POLYGON_ID", null));
        // Street and house are stored apart; joined with a space they read "ул. Красная 5",
        // without the comma shown on the map.
        assertEquals("ул. Красная 5", App.getPrefs().read("CURRENT_STREET", null) + " " + App.getPrefs().read("CURRENT_HOUSE_NUMBER", null));

        MainActivity main = Jobs.follow(map, MainActivity.class);
        LinearLayout tabs = main.findViewById(R.id.dynamic_bottom_navigation);
        // The recycler view and its adapter may not exist yet, so both are looked up afresh on
        // every check before scrolling to the pizzeria row.
        Jobs.waitUntil("the places of the first tab", () -> {
            RecyclerView list = main.findViewById(R.id.recycler_view);
            return list != null && list.getAdapter() != null && Jobs.scrollTo(list, "Пиццерия «Марио»") != null;
        });
        // The tab count is checked only after the places have loaded, so it counts the tabs built
        // by then.
        assertEquals(3, tabs.getChildCount());
    }
}
