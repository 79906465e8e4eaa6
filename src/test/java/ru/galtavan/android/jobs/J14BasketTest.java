/*
 * A Robolectric test of the basket's sums in two polygons. setUp fills the basket with two
 * margheritas, a cola and a tiramisu through Helper. The test then opens the basket from a dish
 * list's toolbar. It removes items with the row minus and a swipe delete, and checks the delivery
 * band and the minimum-order message after each change. Next it clears the basket, and switches
 * the polygon to check a different free-delivery threshold. The helpers list, text, total and
 * price read through the main field. They work only after the test sets it.
 */
package ru.galtavan.android.jobs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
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
import org.robolectric.shadows.ShadowToast;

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
import ru.galtavan.android.ui.controllers.BasketController;
import ru.galtavan.android.ui.controllers.DishesController;
import ru.galtavan.android.utils.StringUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J14: the basket's sums by delivery band, edits, swipe delete, the minimum order, clearing it. */
@RunWith(RobolectricTestRunner.class)
public class J14BasketTest {

    @Rule
    public final TestRule freshApp = Jobs.freshApp();

    /**
     * Set by the test and read by the helper methods below.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Jobs.startServers();
        App.polygonFound = true;
        App.getPrefs().write(PrefsConstants.CURRENT_POLYGON_ID, "1");
        // two margheritas, a cola and a tiramisu put in with the dish buttons
        Data.saveCurrentInstitution("1");
        for (String name : new String[]{"Маргарита", "Маргарита", "Кола", "Тирамису"}) {
            Dish dish = ApiFactory.getService().searchInInstitution("1", name).execute().body().getResults().get(0);
            // Each dish gets the FOOD category code before it is added.
            dish.setTopCategoryCodeName("FOOD");
            Helper.addDishToBasket(dish);
        }
    }

    @Test
    public void basketSumsEditsAndClears() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Jobs.waitUntil("the main screen", () -> Cache.topCategories != null && Jobs.top(main) != null);
        InstitutionItem place = ApiFactory.getService().getInstitution("1", "1").execute().body();
        // A search list is shown only to reach a screen with the basket button.
        main.show(DishesController.newInstance(Cache.topCategories.get(0), place, null, "кола"));
        Jobs.idle(500);
        Jobs.top(main).getView().findViewById(R.id.basket_image_container).performClick();
        // 1270 of dishes plus 100 delivery gives 1370. The wait ends once that total appears.
        Jobs.waitUntil("the basket with its sums", () -> Jobs.top(main) instanceof BasketController && total().equals(price(1370)));
        // 1270 of dishes: delivery 100 in the 1000-2000 band, free from 2000
        assertEquals(price(1270), text(R.id.order_cost_value_textView));
        assertEquals(price(100), text(R.id.delivery_price_textView));
        // 2000 - 1270 = 730 is still needed for free delivery.
        assertEquals(main.getString(R.string.order_another_rubles_before_free_delivery, "730"), text(R.id.delivery_payment_info_text_view));
        assertEquals(price(100), text(R.id.delivery_value_textView));
        // the call to the operator is offered on a pickup invoice only
        assertFalse(Jobs.top(main).getView().findViewById(R.id.contact_operator_textView).isShown());

        // one margherita less: 820, delivery 200 in the 500-1000 band
        Jobs.row(list(), "Маргарита").findViewById(R.id.minus).performClick();
        Jobs.idle(300);
        // Dishes drop to 1270 - 450 = 820, which is in the 500-1000 band. So delivery is 200 and
        // the total is 1020.
        assertEquals(price(1020), total());
        assertEquals(price(200), text(R.id.delivery_price_textView));

        // the tiramisu swiped away and deleted: 570
        View tiramisu = Jobs.row(list(), "Тирамису");
        // The delete icon appears only after the row is swiped.
        swipeLeft(list(), tiramisu);
        assertEquals(View.VISIBLE, tiramisu.findViewById(R.id.del_imageView).getVisibility());
        tiramisu.findViewById(R.id.del_imageView).performClick();
        Jobs.idle(300);
        assertEquals(0, BasketManager.Dishes.getCount(109));
        // 820 - 250 for the tiramisu leaves 570, and with 200 delivery the total is 770.
        assertEquals(price(770), total());

        // under the 500 minimum the order is not made
        Jobs.row(list(), "Маргарита").findViewById(R.id.minus).performClick();
        Jobs.idle(300);
        // One more margherita removed leaves 570 - 450 = 120, so 500 - 120 = 380 is missing.
        assertEquals(main.getString(R.string.not_enough_dishes_to_order, "380"), text(R.id.delivery_payment_info_text_view));
        Jobs.top(main).getView().findViewById(R.id.make_order_button).performClick();
        Jobs.idle(300);
        // The same message is shown as a toast, and the basket stays open.
        assertEquals(main.getString(R.string.not_enough_dishes_to_order, "380"), ShadowToast.getTextOfLatestToast());
        assertTrue(Jobs.top(main) instanceof BasketController);

        // cleared from the toolbar
        Jobs.top(main).getView().findViewById(R.id.basket_image_container).performClick();
        Jobs.clickInDialog(main.getString(R.string.yes));
        assertFalse(BasketManager.hasItems());
        assertEquals(View.VISIBLE, Jobs.top(main).getView().findViewById(R.id.basket_is_empty_textView).getVisibility());

        // in polygon 2 delivery is free above 1500: four margheritas, 1800
        App.getPrefs().write(PrefsConstants.CURRENT_POLYGON_ID, "2");
        main.onBackPressed();
        Jobs.idle(300);
        Dish margherita = ApiFactory.getService().searchInInstitution("1", "Маргарита").execute().body().getResults().get(0);
        margherita.setTopCategoryCodeName("FOOD");
        Data.saveCurrentInstitution("1");
        // Four margheritas: 4 * 450 = 1800, which is above the polygon's 1500 free-delivery
        // threshold.
        for (int i = 0; i < 4; i++) Helper.addDishToBasket(margherita);
        Jobs.top(main).getView().findViewById(R.id.basket_image_container).performClick();
        // The delivery field is waited on until it has text, before the zero is compared.
        Jobs.waitUntil("the basket in polygon 2", () -> Jobs.top(main) instanceof BasketController && text(R.id.delivery_value_textView).length() > 0);
        assertEquals(price(1800), total());
        // Above 1500, delivery reads as a zero price.
        assertEquals(price(0), text(R.id.delivery_value_textView));
    }

    /** A finger drags the row toward the start; the list then draws its frame. */
    private static void swipeLeft(RecyclerView list, View row) {
        // y is the row's middle in list coordinates, and x is 10 px inside its right edge.
        float y = row.getTop() + row.getHeight() / 2f, x = row.getWidth() - 10;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten moves of 15 px, one every 16 ms, drag the finger 150 px toward the start.
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16, MotionEvent.ACTION_MOVE, x - step * 15, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x - 150, y, 0));
        Jobs.idle(500);
        // A test does not draw by itself, so drawing once onto an off-screen bitmap makes the list
        // run its draw pass.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private RecyclerView list() {
        return Jobs.top(main).getView().findViewById(R.id.recycler_view);
    }

    private String text(int id) {
        return ((TextView) Jobs.top(main).getView().findViewById(id)).getText().toString();
    }

    private String total() {
        return text(R.id.total_value_textView);
    }

    private String price(double amount) {
        // Formats an amount the same way as the screen, so price(1370) yields the exact expected
        // text.
        return main.getString(R.string.price, StringUtils.formatAmount(amount));
    }
}
