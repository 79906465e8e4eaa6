/*
 * Exercises the filter screen over the food places of polygon 1. It opens the filters and checks
 * the type and parameter rows. The activity is sent to the background and back, and each row must
 * still appear exactly once. Selecting a payment row enables search, which narrows the list and
 * switches the filter icon. A further selection leads to the not-found row, and clearing the
 * filters brings both places back. The ActivityController is kept so the lifecycle can be driven
 * in the middle of the test.
 */
package ru.galtavan.android.jobs;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;

import ru.galtavan.android.App;
import ru.galtavan.android.Jobs;
import ru.galtavan.android.R;
import ru.galtavan.android.ui.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5: the filter screen narrows the place list of a top category; clearing it brings every place back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+h2000dp")
public class J05FiltersTest {

    @Rule
    public final TestRule freshApp = Jobs.freshApp();

    @Before
    public void setUp() {
        Jobs.startServers();
        Jobs.setDevicePosition(45.0300, 38.9800);
        App.polygonFound = true;
        // The flag that applying the surcharge notice sets in J3 is set up front here.
        App.deliveryCoefCheck = true;
        App.getPrefs().write("CURRENT_POLYGON_ID", "1");
    }

    @Test
    public void filtersNarrowAndClearTheList() {
        // The controller is kept so pause, stop, start and resume can be driven below.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        Jobs.waitUntil("the food places", () -> list(main) != null && Jobs.withText(list(main), "Суши Дом") != null);
        assertNotNull(Jobs.withText(list(main), "Пиццерия «Марио»"));

        main.findViewById(R.id.filter_imageView).performClick();
        // The filter screen counts as loaded only once both the type and parameter containers hold
        // their rows.
        Jobs.waitUntil("the filters", () -> main.findViewById(R.id.types_container) != null
                && Jobs.withText(main.findViewById(R.id.types_container), "Японская кухня") != null
                && Jobs.withText(main.findViewById(R.id.parameters_container), "Острое") != null);
        // After a trip through the background, the frequency checks below require each filter row
        // to appear once, not repeated.
        app.pause().stop().start().resume();
        Jobs.idle(500);
        assertEquals("back from the background, each row once", 1,
                Collections.frequency(Jobs.texts(main.findViewById(R.id.parameters_container)), "Острое"));
        assertEquals(1, Collections.frequency(Jobs.texts(main.findViewById(R.id.types_container)), "Японская кухня"));
        View search = main.findViewById(R.id.search_button);
        // Search stays disabled until a row is selected.
        assertFalse(search.isEnabled());
        row(main, "Картой онлайн").performClick();
        assertTrue(search.isEnabled());
        search.performClick();
        // Filtering by online card payment must keep "Пиццерия «Марио»" and drop "Суши Дом".
        Jobs.waitUntil("the places taking online payment", () -> list(main) != null && Jobs.withText(list(main), "Пиццерия «Марио»") != null);
        assertNull(Jobs.withText(list(main), "Суши Дом"));
        // While a filter is active the icon must be built from ic_filter_on, read through the
        // shadow's source resource id.
        assertEquals(R.drawable.ic_filter_on, shadowOf(((ImageView) main.findViewById(R.id.filter_imageView)).getDrawable()).getCreatedFromResId());

        main.findViewById(R.id.filter_imageView).performClick();
        Jobs.waitUntil("the filters again", () -> main.findViewById(R.id.types_container) != null
                && Jobs.withText(main.findViewById(R.id.types_container), "Японская кухня") != null);
        // One more row is selected, and this search must end in the not-found row.
        row(main, "Японская кухня").performClick();
        main.findViewById(R.id.search_button).performClick();
        Jobs.waitUntil("no place", () -> list(main) != null && Jobs.withText(list(main), main.getString(R.string.not_found)) != null);

        main.findViewById(R.id.filter_imageView).performClick();
        Jobs.waitUntil("the filters once more", () -> main.findViewById(R.id.clear_filter_container) != null);
        // The clear control resets the selection; searching again must list both places.
        main.findViewById(R.id.clear_filter_container).performClick();
        main.findViewById(R.id.search_button).performClick();
        Jobs.waitUntil("every place again", () -> list(main) != null && Jobs.withText(list(main), "Суши Дом") != null
                && Jobs.withText(list(main), "Пиццерия «Марио»") != null);
    }

    /**
     * Searches the whole window for the text and returns its parent, the row view that takes the
     * click.
     */
    private static View row(MainActivity main, String text) {
        return (View) Jobs.withText(main.getWindow().getDecorView(), text).getParent();
    }

    private static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.recycler_view);
    }
}
