/*
 * Covers the two ways of choosing an address on the map screen opened for search. One test types
 * into the search view, checks the suggestion list and its empty state, and picks a suggestion.
 * The other signs in with a stub token and picks a saved address. Both end once the map has
 * started the main screen and the stored polygon id and house number match. setUp clears the token
 * and polygon id so each test starts from neither.
 */
package ru.galtavan.android.jobs;

import android.content.Intent;
import android.view.View;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.galtavan.android.App;
import ru.galtavan.android.Jobs;
import ru.galtavan.android.R;
import ru.galtavan.android.ui.activity.MainActivity;
import ru.galtavan.android.ui.activity.MapActivity;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** J2: the address is found by typing (Dadata suggestions, Yandex geocoding) or picked from the saved ones. */
@RunWith(RobolectricTestRunner.class)
public class J02AddressSearchTest {

    @Rule
    public final TestRule freshApp = Jobs.freshApp();

    @Before
    public void setUp() {
        Jobs.startServers();
        Jobs.setDevicePosition(45.0300, 38.9800);
        // Only the saved-address test writes a token back, so the typed-address test runs without
        // one.
        App.getPrefs().remove("USER_TOKEN");
        App.getPrefs().remove("CURRENT_POLYGON_ID");
    }

    private MapActivity openSearch() {
        // Both location extras are set to true, the launch mode both tests search in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
                .putExtra(MapActivity.EXTRA_CHOOSE_LOCATION, true).putExtra(MapActivity.EXTRA_CHANGE_LOCATION, true);
        MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        // The idle time lets the activity's startup work run before its views are read.
        Jobs.idle(500);
        return map;
    }

    private static boolean started(MapActivity map) {
        Intent next = shadowOf(map).peekNextStartedActivity();
        // Only a started MainActivity counts; peeking rather than taking the intent leaves it for
        // Jobs.follow.
        return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
    }

    @Test
    public void typedAddressIsGeocodedAndOpensMainScreen() {
        MapActivity map = openSearch();
        SearchView search = map.findViewById(R.id.searchView);
        RecyclerView suggestions = map.findViewById(R.id.recyclerdadata);
        View empty = map.findViewById(R.id.tvEmptySearchResults);

        // Passing false only sets the text without submitting, as typing would.
        search.setQuery("Красн", false);
        Jobs.waitUntil("suggestions", () -> suggestions.getChildCount() > 1);
        // The misspelled query is expected to bring zero items, which must turn the empty-results
        // view visible.
        search.setQuery("Красныйй", false);
        Jobs.waitUntil("nothing found", () -> suggestions.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, empty.getVisibility());
        search.setQuery("Красн", false);
        Jobs.waitUntil("the suggestions again", () -> suggestions.getChildCount() > 1);
        // the same query typed again after clearing it shows its suggestions without "nothing found"
        search.setQuery("", false);
        Jobs.waitUntil("the list hidden", () -> suggestions.getVisibility() == View.GONE);
        search.setQuery("Красн", false);
        Jobs.waitUntil("the list shown", () -> suggestions.getVisibility() == View.VISIBLE);
        // Both conditions must hold at once: rows present and the empty view hidden, so a "nothing
        // found" left from an earlier query fails the wait.
        Jobs.waitUntil("the suggestions alone", () -> suggestions.getChildCount() > 1 && empty.getVisibility() == View.GONE);
        ((View) Jobs.withText(suggestions, "ул Красная, д 5").getParent()).performClick();
        Jobs.waitUntil("the main screen started", () -> started(map));
        // Picking "ул Красная, д 5" must store polygon 1 and house "5".
        assertEquals("1", App.getPrefs().read("CURRENT_POLYGON_ID", null));
        assertEquals("5", App.getPrefs().read("CURRENT_HOUSE_NUMBER", null));
        assertNotNull(Jobs.follow(map, MainActivity.class));
    }

    @Test
    public void savedAddressOpensMainScreen() {
        // A token the stub server accepts for this phone number, written before the activity
        // starts, lets the saved addresses load.
        App.getPrefs().write("USER_TOKEN", StubServer.tokenFor("+79180000001"));
        MapActivity map = openSearch();
        RecyclerView mine = map.findViewById(R.id.recyclerdadatamyaddresses);
        Jobs.waitUntil("saved addresses", () -> Jobs.withText(mine, "Работа") != null);
        ((View) Jobs.withText(mine, "Работа").getParent()).performClick();
        Jobs.waitUntil("the main screen started", () -> started(map));
        // The saved "Работа" address must store polygon 2 and house "59".
        assertEquals("2", App.getPrefs().read("CURRENT_POLYGON_ID", null));
        assertEquals("59", App.getPrefs().read("CURRENT_HOUSE_NUMBER", null));
        assertNotNull(Jobs.follow(map, MainActivity.class));
    }
}
