/*
 * Robolectric tests of the basket rules kept by BasketManager and Storage.BasketDishes. They cover
 * the empty basket, money and points totals, counts and the order request items. They also cover
 * deleting by id, clearing, and an order given as free text.
 */
package ru.galtavan.android.data.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ru.galtavan.android.App;
import ru.galtavan.android.Jobs;
import ru.galtavan.android.data.remote.model.Dish;
import ru.galtavan.android.data.remote.model.OrderRequest;
import ru.galtavan.android.data.remote.model.Product;

@RunWith(RobolectricTestRunner.class)
public class BasketManagerTest {

    /**
     * freshApp clears BasketManager, its Summary, Storage.Venues and the other app statics before
     * each test, so every basket starts empty.
     */
    @Rule
    public final TestRule freshApp = Jobs.freshApp();

    /** Puts a dish in the basket the way the dish buttons do: its JSON and its count. */
    private static void put(int id, double price, int currency, boolean hidePlus, int count) {
        Dish dish = new Dish();
        dish.setId(id);
        dish.setPrice(price);
        dish.setCurrency(currency);
        dish.setHidePlusButton(hidePlus);
        dish.setTopCategoryCodeName("FOOD");
        Product product = new Product();
        product.id = id;
        product.name = "dish " + id;
        dish.setProduct(product);
        // Both stores are filled: Storage.BasketDishes keeps the dish objects, and
        // BasketManager.Dishes keeps the per-id count that getCount reads.
        Storage.BasketDishes.add(dish);
        BasketManager.Dishes.addDish(id, count, price, 0, false, "FOOD", currency);
    }

    @Test
    public void emptyBasketHasNothing() {
        assertFalse(BasketManager.hasItems());
        assertEquals(0, BasketManager.Dishes.getDishesCount());
        assertEquals(0.0, BasketManager.getTotalPrice(), 0.0);
        assertNull(BasketManager.getTopCategoryCodeName());
        assertTrue(BasketManager.getOrderItemsForRequest().isEmpty());
    }

    @Test
    public void totalsCountsAndOrderItemsFollowTheBasketRules() {
        put(1, 150.0, 0, false, 1);
        put(1, 150.0, 0, false, 3);          // sets the count, does not add to it
        put(2, 90.0, 0, false, 1);
        put(3, 40.0, 1, false, 2);           // paid with points: not in the money total
        put(4, 500.0, 0, true, 1);           // no plus button: not in the money total

        // 150 × 3 + 90 = 540. The second put of dish 1 replaced its count with 3. Dish 3 is paid
        // in points (currency 1) and dish 4 has its plus button hidden, so neither adds money.
        assertEquals(150.0 * 3 + 90.0, BasketManager.getTotalPrice(), 0.001);
        // All counts give 3 + 1 + 2 + 1 = 7; the money dishes give 3 + 1 + 1 = 5, where the
        // hidden-plus dish still counts; the points dishes give 2.
        assertEquals(7, BasketManager.Dishes.getDishesCount());
        assertEquals(5, BasketManager.Dishes.getPriceDishesCount());
        assertEquals(2, BasketManager.Dishes.getBonusDishesCount());
        assertTrue(BasketManager.hasProductsForPoints());
        assertEquals("FOOD", BasketManager.getTopCategoryCodeName());

        List<OrderRequest.Item> items = BasketManager.getOrderItemsForRequest();
        // There is one item per distinct dish id, and the assortment is the id as text.
        assertEquals(4, items.size());
        int amountOfDish1 = 0;
        for (OrderRequest.Item item : items) {
            if ("1".equals(item.getAssortment())) amountOfDish1 = item.getAmount();
        }
        assertEquals(3, amountOfDish1);
        // After the request items are built, each stored dish's product amount equals its basket
        // count.
        for (Dish dish : Storage.BasketDishes.getList()) {
            assertEquals(BasketManager.Dishes.getCount(dish.getId()), dish.getProduct().amount);
        }

        Dish first = new Dish();
        first.setId(1);
        // Deletion goes by id alone, so a bare Dish with id 1 removes it from both stores, leaving
        // dishes 2, 3 and 4 and a money total of 90.
        BasketManager.deleteDish(first);
        assertEquals(3, Storage.BasketDishes.getList().size());
        assertEquals(0, BasketManager.Dishes.getCount(1));
        assertEquals(90.0, BasketManager.getTotalPrice(), 0.001);

        App.getPrefs().write(PrefsConstants.CURRENT_ORDER, "42");
        // clear also drops the saved current order, so the prefs read "" afterwards, which is what
        // Prefs.read gives for a missing key.
        BasketManager.clear();
        assertFalse(BasketManager.hasItems());
        assertTrue(Storage.BasketDishes.getList().isEmpty());
        assertEquals("", App.getPrefs().read(PrefsConstants.CURRENT_ORDER));
    }

    @Test
    public void freeTextOrderCountsAsItemsAndGivesItsCategory() {
        // A free-text order with no dishes still counts as items and gives the top category code;
        // adding any dish makes it no longer summary-only.
        BasketManager.Summary.setSummary("две пиццы", "PRODUCTS");
        assertTrue(BasketManager.hasItems());
        assertTrue(BasketManager.hasOnlySummaryOrder());
        assertEquals("PRODUCTS", BasketManager.getTopCategoryCodeName());
        put(5, 10.0, 0, false, 1);
        assertFalse(BasketManager.hasOnlySummaryOrder());
    }
}
