/*
 * A Robolectric test of one dish's page, reached from a search list. setUp puts two dishes of
 * another place into the basket through Helper. Adding this place's dish then raises a dialog
 * about clearing the basket. The test checks that "cancel" keeps the basket and "yes" replaces it.
 * It also checks that the page's counter, the basket badge and the current place id follow.
 * Finally, the place name on the page leads back to the place's tabs.
 */
package ru.galtavan.android.jobs;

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

import ru.galtavan.android.App;
import ru.galtavan.android.Jobs;
import ru.galtavan.android.R;
import ru.galtavan.android.data.local.BasketManager;
import ru.galtavan.android.data.local.Cache;
import ru.galtavan.android.data.local.Data;
import ru.galtavan.android.data.local.PrefsConstants;
import ru.galtavan.android.data.remote.ApiFactory;
import ru.galtavan.android.data.remote.model.Dish;
import ru.galtavan.android.data.remote.model.instituions.InstitutionItem;
import ru.galtavan.android.ui.Helper;
import ru.galtavan.android.ui.activity.MainActivity;
import ru.galtavan.android.ui.controllers.DishController;
import ru.galtavan.android.ui.controllers.DishesController;
import ru.galtavan.android.ui.controllers.PlaceTabsController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J12: one dish's page from the list; adding it over a basket of another place asks first. */
@RunWith(RobolectricTestRunner.class)
public class J12DishTest {

    @Rule
    public final TestRule freshApp = Jobs.freshApp();

    @Before
    public void setUp() throws Exception {
        Jobs.startServers();
        App.polygonFound = true;
        App.getPrefs().write(PrefsConstants.CURRENT_POLYGON_ID, "1");
        // two rolls of the sushi place are already in the basket
        Dish roll = ApiFactory.getService().searchInInstitution("2", "Калифорния").execute().body().getResults().get(0);
        // The current place is saved as "2" before adding, so the rolls count as that place's
        // basket.
        Data.saveCurrentInstitution("2");
        Helper.addDishToBasket(roll);
        // Two additions leave a count of 2 under id 202, checked later.
        Helper.addDishToBasket(roll);
    }

    @Test
    public void dishPageAddsTheDish() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Jobs.waitUntil("the top categories", () -> Cache.topCategories != null && Jobs.top(main) != null);
        InstitutionItem place = ApiFactory.getService().getInstitution("1", "1").execute().body();
        // The last argument is a search text, so the list holds the matching dishes.
        main.show(DishesController.newInstance(Cache.topCategories.get(0), place, null, "тирамису"));
        Jobs.waitUntil("the dish in the list", () -> Jobs.top(main) instanceof DishesController
                && Jobs.row((RecyclerView) Jobs.top(main).getView().findViewById(R.id.recycler_view), "Тирамису") != null);
        Jobs.row(Jobs.top(main).getView().findViewById(R.id.recycler_view), "Тирамису").performClick();
        Jobs.waitUntil("the dish page", () -> Jobs.top(main) instanceof DishController);
        View page = Jobs.top(main).getView();
        // containsAll checks the texts are present, in any order.
        assertTrue(Jobs.texts(page).containsAll(java.util.Arrays.asList("Тирамису", "Пиццерия «Марио»", "Итальянский десерт", "150 г")));
        assertEquals(main.getString(R.string.price, "250"), ((TextView) page.findViewById(R.id.price_textView)).getText().toString());

        // the basket holds another place's dishes: the app asks, "cancel" keeps them
        page.findViewById(R.id.plus).performClick();
        assertEquals(main.getString(R.string.dialog_restaurant_basket_will_be_clear), Jobs.texts(Jobs.dialog().getWindow().getDecorView()).get(0));
        Jobs.clickInDialog(main.getString(R.string.cancel));
        // After cancel, the rolls are still 2 and the tiramisu count under id 109 stays 0.
        assertEquals(2, BasketManager.Dishes.getCount(202));
        assertEquals(0, BasketManager.Dishes.getCount(109));

        // "yes" empties the basket for this place's dish
        page.findViewById(R.id.plus).performClick();
        // Confirming clears the basket and adds the dish, giving a count of 1. The next plus makes
        // it 2.
        Jobs.clickInDialog(main.getString(R.string.yes));
        page.findViewById(R.id.plus).performClick();
        assertEquals(0, BasketManager.Dishes.getCount(202));
        assertEquals(2, BasketManager.Dishes.getCount(109));
        // The basket now belongs to place "1".
        assertEquals("1", Data.getCurrentInstitutionId());
        assertEquals("2", ((TextView) page.findViewById(R.id.count)).getText().toString());
        // The badge shows 2, since only the two tiramisus remain.
        assertEquals("2", ((TextView) page.findViewById(R.id.basket_count)).getText().toString());

        // the place's name opens the place
        page.findViewById(R.id.place_textView).performClick();
        Jobs.waitUntil("the place", () -> Jobs.top(main) instanceof PlaceTabsController);
    }
}
