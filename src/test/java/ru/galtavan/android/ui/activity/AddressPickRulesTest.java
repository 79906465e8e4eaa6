package ru.galtavan.android.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ru.galtavan.android.App;
import ru.galtavan.android.Jobs;
import ru.galtavan.android.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Rules of picking the address (J1, J2): a point with no address near it, a street picked without a house. */
@RunWith(RobolectricTestRunner.class)
public class AddressPickRulesTest {

    @Rule
    public final TestRule freshApp = Jobs.freshApp();

    @Before
    public void setUp() {
        Jobs.startServers();
        App.getPrefs().remove("USER_TOKEN");
    }

    private static MapActivity map(Intent intent) {
        return Robolectric.buildActivity(MapActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), MapActivity.class)
                .putExtra(MapActivity.EXTRA_CHOOSE_LOCATION, true)).setup().get();
    }

    @Test
    public void pointWithNoAddressNearIsNotNamed() {
        MapActivity map = map(new Intent().putExtra(MapActivity.EXTRA_LOCATION, new LatLng(44.7, 38.3)));
        String failed = map.getString(R.string.toast_failed_coordinates);
        Jobs.waitUntil("the failed-coordinates toast", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
        Jobs.idle(500);
    }

    @Test
    public void streetPickedWithoutHouseNarrowsTheQueryToItsHouses() {
        Jobs.setDevicePosition(45.0300, 38.9800);
        MapActivity map = map(new Intent().putExtra(MapActivity.EXTRA_CHANGE_LOCATION, true));
        Jobs.idle(500);
        assertEquals(View.GONE, map.findViewById(R.id.tvMyAddressesTitle).getVisibility());
        SearchView search = map.findViewById(R.id.searchView);
        RecyclerView suggestions = map.findViewById(R.id.recyclerdadata);
        search.setQuery("Москов", false);
        Jobs.waitUntil("the street", () -> Jobs.withText(suggestions, "ул Московская") != null);
        ((View) Jobs.withText(suggestions, "ул Московская").getParent()).performClick();
        assertEquals("ул Московская", search.getQuery().toString());
        Jobs.idle(500);
        Jobs.waitUntil("its houses", () -> Jobs.withText(suggestions, "ул Московская, д 125") != null);
        assertNotNull(Jobs.withText(suggestions, "ул Московская, д 59"));
    }
}
