/*
 * A Robolectric test of a place's menu, its search, the row plus and minus buttons, and the limit
 * of one dish bought with points. Before the activity is built, setUp writes a user token and a
 * polygon id into prefs. The test then adds a friend's promo code through the API to get enough
 * points. It drives the UI while checking the basket badge and the counts in BasketManager per
 * dish id. The list and menu helpers always read the current top controller's view. Views must
 * therefore be looked up again after navigation.
 */
package ru.galtavan.android.jobs;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
import ru.galtavan.android.data.local.BasketManager;
import ru.galtavan.android.data.local.Cache;
import ru.galtavan.android.data.local.PrefsConstants;
import ru.galtavan.android.data.remote.ApiFactory;
import ru.galtavan.android.data.remote.model.Dish;
import ru.galtavan.android.data.remote.model.ProfilePromoCode;
import ru.galtavan.android.data.remote.model.instituions.InstitutionItem;
import ru.galtavan.android.ui.activity.MainActivity;
import ru.galtavan.android.ui.adapter.DishesAdapter;
import ru.galtavan.android.ui.controllers.DishesController;
import ru.galtavan.android.ui.controllers.PlaceTabsController;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** J11: a place's dishes, added and removed with the row buttons; one points dish at most. */
@RunWith(RobolectricTestRunner.class)
public class J11DishesTest {

    @Rule
    public final TestRule freshApp = Jobs.freshApp();

    @Before
    public void setUp() {
        // Servers and prefs are set up before the activity is built in the test, so its first
        // requests see them.
        Jobs.startServers();
        App.polygonFound = true;
        // The token makes the account requests, such as the promo code, run as this phone number's
        // user.
        App.getPrefs().write(PrefsConstants.USER_TOKEN, StubServer.tokenFor("+79180000001"));
        App.getPrefs().write(PrefsConstants.CURRENT_POLYGON_ID, "1");
    }

    @Test
    public void addAndRemoveDishesOfAPlace() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cache.topCategories must be filled, because the test later takes its first entry.
        Jobs.waitUntil("the top categories", () -> Cache.topCategories != null && Jobs.top(main) != null);
        // Ivan entered his friend's code: 600 points, enough for two points dishes of 300
        ProfilePromoCode friendsCode = new ProfilePromoCode();
        friendsCode.promoCode = "PETR";
        // The call runs synchronously with execute, and the returned total of 600 points is
        // asserted.
        assertEquals(600, ApiFactory.getService().appendPromocode(friendsCode).execute().body().totalPoints);
        // The place is fetched directly from the API and passed to PlaceTabsController.
        InstitutionItem place = ApiFactory.getService().getInstitution("1", "1").execute().body();
        main.show(PlaceTabsController.newInstance(Cache.topCategories.get(0), place));
        // The label of the menu's points-dishes row, used later to scroll to that row.
        String forPoints = main.getString(R.string.dishes_for_bonus_points);
        ViewGroup pager = Jobs.top(main).getView().findViewById(R.id.viewpager);
        // More than three menu items means the menu has loaded past any single header row.
        Jobs.waitUntil("the place's menu", () -> pager.getChildCount() > 0 && menu(pager).getAdapter().getItemCount() > 3);

        // search the menu
        EditText search = Jobs.top(main).getView().findViewById(R.id.search_editText);
        search.setText("пицца");
        // Setting the text alone does not search; the IME search action triggers it and opens a
        // DishesController.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Jobs.waitUntil("the pizzas", () -> Jobs.top(main) instanceof DishesController && Jobs.row(list(main), "Пепперони") != null);
        RecyclerView list = list(main);
        List<String> found = new ArrayList<>();
        // Names come from the adapter's items, not only the visible rows, so the whole result list
        // is checked in order.
        for (Dish dish : ((DishesAdapter) list.getAdapter()).getItems()) found.add(dish.getProduct().name);
        // the pickup-only pizza is not listed for a courier
        assertEquals(Arrays.asList("Маргарита", "Пепперони", "Четыре сыра", "Фирменная «Марио»"), found);
        View margarita = Jobs.row(list, "Маргарита");
        // The discount label is the discount_n string formatted with "10".
        assertEquals(main.getString(R.string.discount_n, "10"), ((TextView) margarita.findViewById(R.id.tv_item_discount)).getText().toString());
        margarita.findViewById(R.id.plus).performClick();
        margarita.findViewById(R.id.plus).performClick();
        Jobs.row(list, "Пепперони").findViewById(R.id.plus).performClick();
        TextView badge = Jobs.top(main).getView().findViewById(R.id.basket_count);
        // The badge counts units, not rows: two margheritas and one pepperoni give 3.
        assertEquals("3", badge.getText().toString());
        assertEquals("2", ((TextView) margarita.findViewById(R.id.count)).getText().toString());
        // 450 * 2 + 520 = 1420, compared as a double with a small delta.
        assertEquals(450 * 2 + 520, BasketManager.getTotalPrice(), 0.001);

        Jobs.row(list, "Пепперони").findViewById(R.id.minus).performClick();
        // The minus on the only pepperoni drops the count under id 102 to 0, and the badge falls
        // to 2.
        assertEquals(0, BasketManager.Dishes.getCount(102));
        assertEquals("2", badge.getText().toString());

        // back to the menu, the points dishes
        main.onBackPressed();
        Jobs.waitUntil("the menu again", () -> Jobs.top(main) instanceof PlaceTabsController);
        // Going back builds a new view, so the pager is looked up again.
        ViewGroup pagerAgain = Jobs.top(main).getView().findViewById(R.id.viewpager);
        Jobs.waitUntil("the menu shown again", () -> pagerAgain.getChildCount() > 0 && menu(pagerAgain).getAdapter().getItemCount() > 3);
        // scrollTo brings the points-dishes row into view so that it can be clicked.
        Jobs.scrollTo(menu(pagerAgain), forPoints).performClick();
        Jobs.waitUntil("the points dish", () -> Jobs.top(main) instanceof DishesController && Jobs.row(list(main), "Маргарита за баллы") != null);
        View forPointsRow = Jobs.row(list(main), "Маргарита за баллы");
        forPointsRow.findViewById(R.id.plus).performClick();
        // Adding the points dish may wait on a request, so the count is polled. The badge then
        // shows 3: two margheritas and one points dish.
        Jobs.waitUntil("the points dish in the basket", () -> BasketManager.Dishes.getBonusDishesCount() == 1);
        assertEquals("3", ((TextView) Jobs.top(main).getView().findViewById(R.id.basket_count)).getText().toString());

        // a second one is refused
        forPointsRow.findViewById(R.id.plus).performClick();
        // A second points dish is refused with a dialog.
        Jobs.waitUntil("the limit dialog", () -> Jobs.dialog() != null);
        assertEquals(main.getString(R.string.dialog_order_for_points_limit), Jobs.texts(Jobs.dialog().getWindow().getDecorView()).get(0));
        Jobs.clickInDialog(main.getString(R.string.ok));
        assertNull(Jobs.dialog());
        // After the refusal, the counts are unchanged: one under 108 and two under 101.
        assertEquals(1, BasketManager.Dishes.getCount(108));
        assertEquals(2, BasketManager.Dishes.getCount(101));
    }

    private static RecyclerView list(MainActivity main) {
        return Jobs.top(main).getView().findViewById(R.id.recycler_view);
    }

    /**
     * Callers first wait for the pager to have a child, since this reads child 0.
     */
    private static RecyclerView menu(ViewGroup pager) {
        return pager.getChildAt(0).findViewById(R.id.recycler_view);
    }
}
