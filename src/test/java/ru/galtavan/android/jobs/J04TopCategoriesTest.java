/*
 * Opens the main screen straight from stored state: polygon 3 and polygonFound set as a map pick
 * would leave them. It then checks each bottom tab in turn. The food tab must list its places,
 * exclude a place from another area and show three banners. Clicking the "Продукты" and "Аптеки"
 * tab texts switches the list, and each tab must show its own places or the not-found row plus its
 * banners. A pharmacy banner must open a page with the expected title. The list and banner pager
 * are looked up again on every check because the list changes with the tab.
 */
package ru.galtavan.android.jobs;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.galtavan.android.App;
import ru.galtavan.android.Jobs;
import ru.galtavan.android.R;
import ru.galtavan.android.ui.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** J4: the bottom tabs come from the server's top categories; each lists its places at the address, with its banners. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+h2000dp")
public class J04TopCategoriesTest {

    @Rule
    public final TestRule freshApp = Jobs.freshApp();

    @Before
    public void setUp() {
        Jobs.startServers();
        Jobs.setDevicePosition(45.0300, 38.9000);
        // These two values are the state a finished map pick leaves, so the main screen opens
        // without the map.
        App.polygonFound = true;
        App.getPrefs().write("CURRENT_POLYGON_ID", "3");
    }

    @Test
    public void eachTabListsItsPlacesAndBanners() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout tabs = main.findViewById(R.id.dynamic_bottom_navigation);
        // The list may be null before the first load; "Шаурма у Ашота" present and "Пиццерия
        // «Марио»" absent show the list follows polygon 3.
        Jobs.waitUntil("the food places", () -> list(main) != null && Jobs.withText(list(main), "Шаурма у Ашота") != null);
        assertEquals(3, tabs.getChildCount());
        assertNull(Jobs.withText(list(main), "Пиццерия «Марио»"));
        // The banner pager sits inside the list, so it is searched for within it; the food tab
        // must have exactly three pages.
        Jobs.waitUntil("the food banners", () -> banners(main).getAdapter().getCount() == 3);

        ((View) Jobs.withText(tabs, "Продукты").getParent()).performClick();
        // the farm shop's tariff here comes with "delivery_limits": null
        Jobs.waitUntil("the product places", () -> Jobs.withText(list(main), "Фермерская лавка") != null);
        // Both shops must appear on the products tab, together with a single banner.
        assertNotNull(Jobs.withText(list(main), "Магнолия"));
        Jobs.waitUntil("the product banner", () -> banners(main).getAdapter().getCount() == 1);

        ((View) Jobs.withText(tabs, "Аптеки").getParent()).performClick();
        // With no pharmacy at this address, the list must show the not-found string as a row,
        // while banners still load.
        Jobs.waitUntil("no pharmacy here", () -> Jobs.withText(list(main), main.getString(R.string.not_found)) != null);
        Jobs.waitUntil("the pharmacy banners", () -> banners(main).getAdapter().getCount() > 0);
        // After the first banner page is clicked and the app runs, the opened page's title view
        // must read "Аптека в приложении".
        banners(main).getChildAt(0).performClick();
        Jobs.idle(500);
        View page = main.findViewById(R.id.title_textView);
        assertNotNull(page);
        assertEquals("Аптека в приложении", ((android.widget.TextView) page).getText().toString());
    }

    /**
     * Looked up on each call, because a tab switch can change the list.
     */
    private static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.recycler_view);
    }

    /**
     * Searched inside the current list, so it can be null until the list has built its banner row.
     */
    private static ViewPager banners(MainActivity main) {
        return list(main).findViewById(R.id.view_pager);
    }
}
