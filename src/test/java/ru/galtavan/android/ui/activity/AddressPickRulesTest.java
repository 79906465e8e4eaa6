/*
 * Robolectric tests of MapActivity's address picking, run signed out unless a test sets a token.
 * The map helper builds the activity from a given intent and always adds EXTRA_CHOOSE_LOCATION.
 * The tests check the toast shown for a point with no address, search that narrows from a street
 * to its houses, and search working again after a failed request. pickForForm plays a form's use
 * of the map and reads back the returned place, so the search result's point can be compared with
 * the device point.
 */
package ru.galtavan.android.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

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

import java.util.function.Function;

import ru.galtavan.android.App;
import ru.galtavan.android.Jobs;
import ru.galtavan.android.R;
import ru.galtavan.android.utils.GeoCoder;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules of picking the address (J1, J2): a point with no address near it, a street picked without a house, a search
 * after a failed request, what a form's map returns for a pick from the search.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressPickRulesTest {

    @Rule
    public final TestRule freshApp = Jobs.freshApp();

    @Before
    public void setUp() {
        Jobs.startServers();
        // Removing the token makes the map run signed out.
        App.getPrefs().remove("USER_TOKEN");
    }

    private static MapActivity map(Intent intent) {
        // setClass points the intent at MapActivity whatever it held before; the extras the test
        // put in are kept.
        return Robolectric.buildActivity(MapActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), MapActivity.class)
                .putExtra(MapActivity.EXTRA_CHOOSE_LOCATION, true)).setup().get();
    }

    @Test
    public void pointWithNoAddressNearIsNotNamed() {
        // The point 44.7,38.3 is expected to get no address, so only the failure toast is awaited.
        MapActivity map = map(new Intent().putExtra(MapActivity.EXTRA_LOCATION, new LatLng(44.7, 38.3)));
        String failed = map.getString(R.string.toast_failed_coordinates);
        Jobs.waitUntil("the failed-coordinates toast", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // Lets pending work finish after the toast.
        Jobs.idle(500);
    }

    @Test
    public void streetPickedWithoutHouseNarrowsTheQueryToItsHouses() {
        Jobs.setDevicePosition(45.0300, 38.9800);
        MapActivity map = map(new Intent().putExtra(MapActivity.EXTRA_CHANGE_LOCATION, true));
        Jobs.idle(500);
        // When signed out, the saved-addresses title stays hidden.
        assertEquals(View.GONE, map.findViewById(R.id.tvMyAddressesTitle).getVisibility());
        SearchView search = map.findViewById(R.id.searchView);
        RecyclerView suggestions = map.findViewById(R.id.recyclerdadata);
        // The false flag only changes the text without submitting it, which is what drives the
        // suggestion request.
        search.setQuery("Москов", false);
        Jobs.waitUntil("the street", () -> Jobs.withText(suggestions, "ул Московская") != null);
        ((View) Jobs.withText(suggestions, "ул Московская").getParent()).performClick();
        // Picking a street without a house puts the street back into the query, so the next
        // suggestions are that street's houses.
        assertEquals("ул Московская", search.getQuery().toString());
        Jobs.idle(500);
        Jobs.waitUntil("its houses", () -> Jobs.withText(suggestions, "ул Московская, д 125") != null);
        assertNotNull(Jobs.withText(suggestions, "ул Московская, д 59"));
    }

    @Test
    public void searchGoesOnAfterAFailedRequest() {
        MapActivity map = map(new Intent().putExtra(MapActivity.EXTRA_CHANGE_LOCATION, true));
        Jobs.idle(500);
        SearchView search = map.findViewById(R.id.searchView);
        RecyclerView suggestions = map.findViewById(R.id.recyclerdadata);
        // With the server stopped, the suggestion request fails and an error toast is expected.
        StubServer.stop();
        search.setQuery("Москов", false);
        Jobs.waitUntil("the error told", () -> ShadowToast.showedToast(map.getString(R.string.error_try_again)));
        // Restarting the servers and typing a new query must bring suggestions again, so the
        // failure left the search usable.
        Jobs.startServers();
        search.setQuery("Ставроп", false);
        Jobs.waitUntil("the suggestions", () -> Jobs.withText(suggestions, "ул Ставропольская") != null);
    }

    /** A form's map (a saved address, an order) returns the point of what the search picked, not the map's. */
    @Test
    public void searchPickForAFormReturnsItsOwnPoint() {
        // A token for this stub user makes the map signed in, so saved addresses are available to
        // pick.
        App.getPrefs().write("USER_TOKEN", StubServer.tokenFor("+79180000001"));
        Jobs.setDevicePosition(45.015, 38.99);
        // The search pick returns its own point, 45.02,38.97, rather than the device point
        // 45.015,38.99 where the map stood.
        assertEquals("ул Красная 5 45.02,38.97", pickForForm(map -> {
            SearchView search = map.findViewById(R.id.searchView);
            RecyclerView suggestions = map.findViewById(R.id.recyclerdadata);
            search.setQuery("Красн", false);
            Jobs.waitUntil("the house", () -> Jobs.withText(suggestions, "ул Красная, д 5") != null);
            return (View) Jobs.withText(suggestions, "ул Красная, д 5").getParent();
        }));
        // The saved address "Работа" returns its stored street, house and point.
        assertEquals("ул Московская 59 45.065,38.98", pickForForm(map -> {
            RecyclerView mine = map.findViewById(R.id.recyclerdadatamyaddresses);
            Jobs.waitUntil("saved addresses", () -> Jobs.withText(mine, "Работа") != null);
            return (View) Jobs.withText(mine, "Работа").getParent();
        }));
    }

    /** Opens the map as a form does, waits for its address, opens the search, taps the row given; the street, house and point returned. */
    private static String pickForForm(Function<MapActivity, View> row) {
        MapActivity map = Robolectric.buildActivity(MapActivity.class, new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
                .putExtra(MapActivity.EXTRA_CHOOSE_LOCATION_FOR_FAVORITE_ADDRESS, true)).setup().get();
        TextView mapAddress = map.findViewById(R.id.address_textView);
        // The map first resolves the device point; the test waits for that address before opening
        // the search.
        Jobs.waitUntil("the map's address", () -> "ул. Ставропольская, 100".contentEquals(mapAddress.getText()));
        // The edit icon opens the search panel, whose rows the given function then finds.
        map.findViewById(R.id.edit_imageView).performClick();
        Jobs.idle(500);
        row.apply(map).performClick();
        // A pick from the search finishes the map directly, with its place in the result intent.
        Jobs.waitUntil("the map's answer", map::isFinishing);
        GeoCoder.PlaceData place = shadowOf(map).getResultIntent().getParcelableExtra(MapActivity.EXTRA_OUTPUT_PLACE_DATA);
        return place.streetStr + " " + place.streetNumberStr + " " + place.latLng.latitude + "," + place.latLng.longitude;
    }
}
