/*
 * Tests search from the places list of polygon 1. Queries go in through the keyboard's search
 * action. search also lets the app run for a while; submit returns at once, and
 * submitUntilDishesAsked stops just after the dish request has begun. The tests cover short
 * queries, place and dish results, and opening a dish or place. They also check that a new query
 * or a back press drops a search still in flight. Further cases are retry after the stub server is
 * stopped, the distance-sorted full list, nothing found, and pickup search. The ru qualifier
 * selects the Russian resources the asserted strings come from.
 */
package ru.galtavan.android.jobs;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import ru.galtavan.android.App;
import ru.galtavan.android.Jobs;
import ru.galtavan.android.R;
import ru.galtavan.android.ui.activity.MainActivity;
import ru.galtavan.android.ui.controllers.DishController;
import ru.galtavan.android.ui.controllers.PlaceTabsController;
import ru.galtavan.android.ui.controllers.PlacesController;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.galtavan.android.Jobs.top;
import static ru.galtavan.android.jobs.PlaceSteps.*;

/** J6: search of places and products from the places list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru-w400dp-h2000dp")
public class J06SearchTest {

    @Rule
    public final TestRule freshApp = Jobs.freshApp();

    private static void search(MainActivity main, String query) {
        // The idle time gives the search request and the list update time to run.
        submit(main, query);
        Jobs.idle(500);
    }

    /** The keyboard's search key, with the app not run after it. */
    private static void submit(MainActivity main, String query) {
        EditText field = root(main).findViewById(R.id.search_editText);
        field.setText(query);
        // IME_ACTION_SEARCH passed to onEditorAction acts as the keyboard's search key.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Submits the query and runs the app only until it has asked for the places with matching dishes. */
    private static void submitUntilDishesAsked(MainActivity main, String query) throws InterruptedException {
        submit(main, query);
        // Runs main-looper tasks one at a time, sleeping 10 ms whenever the looper is idle, until
        // the top controller's isAssortmentsListLoading flag turns true; the dish request is then
        // still pending, so the next query or back press meets it mid-flight. After 20 s it fails.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        while (!ReflectionHelpers.<Boolean>getField(top(main), "isAssortmentsListLoading")) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no dish search for " + query);
            if (looper.isIdle()) Thread.sleep(10);
            else looper.runOneTask();
        }
    }

    private static void assertNoPizza(MainActivity main) {
        // Waits for the roll dish, then idles a further second so a late pizza response would have
        // landed; neither the pizzeria nor its dish may show.
        waitText(main, "Филадельфия");
        Jobs.idle(1000);
        List<String> texts = Jobs.texts(root(main));
        assertFalse(texts.toString(), texts.contains("Пиццерия «Марио»") || texts.contains("Маргарита"));
    }

    @Test
    public void searchFindsPlacesAndDishesAndOpensAPlace() {
        MainActivity main = openMain("1", 45.0300, 38.9800, "Пиццерия «Марио»");
        // A single letter must leave the full list (with "Суши Дом") and no results header.
        search(main, "п");
        waitText(main, "Суши Дом");
        assertNull("one letter is not searched", Jobs.withText(root(main), "Найдено: 1 заведение"));

        // "пицца" must find one place with its dish "Маргарита" and no "Суши Дом".
        search(main, "пицца");
        waitText(main, "Маргарита");
        List<String> texts = Jobs.texts(root(main));
        assertTrue(texts.toString(), texts.contains("Найдено: 1 заведение"));
        assertFalse(texts.toString(), texts.contains("Суши Дом"));

        // The dish opens a DishController; back returns to the results.
        click(main, "Маргарита");
        assertTrue(top(main) instanceof DishController);
        waitText(main, "Пицца с томатами и моцареллой");
        main.getRouter().handleBack();

        // The row is matched through its place-name view, so the pizzeria's own row opens the
        // place tabs, which show its minimum order.
        rowWith(main, R.id.dv_place_name_textView, "Пиццерия «Марио»").performClick();
        waitText(main, "Минимальный заказ: 500 ₽");
        assertTrue(top(main) instanceof PlaceTabsController);
    }

    @Test
    public void aNewQueryOrAClearedFieldDropsTheSearchOnItsWay() throws Exception {
        MainActivity main = openMain("1", 45.0300, 38.9800, "Пиццерия «Марио»");
        // First case: the pizza query is submitted but never run before the roll search replaces
        // it.
        submit(main, "пицца");
        search(main, "ролл");
        assertNoPizza(main);

        // Second case: the roll search arrives while the pizza dish request is in flight.
        submitUntilDishesAsked(main, "пицца");
        search(main, "ролл");
        assertNoPizza(main);

        // Third case: back during the dish request must restore the whole list, and searching for
        // pizza again must still work.
        submitUntilDishesAsked(main, "пицца");
        main.getRouter().handleBack();
        Jobs.waitUntil("the whole list", () -> Jobs.withText(root(main), "Суши Дом") != null
                && Jobs.withText(root(main), "Пиццерия «Марио»") != null);
        search(main, "пицца");
        waitText(main, "Маргарита");
    }

    @Test
    public void failedSearchesOfferARetry() {
        MainActivity main = openMain("1", 45.0300, 38.9800, "Пиццерия «Марио»");
        // With the stub server stopped the search fails and shows the error; restarting it and
        // tapping retry must bring the two-place header.
        StubServer.stop();
        search(main, "кухня");
        waitText(main, "Ошибка при загрузке данных");
        StubServer.start();
        Jobs.tap(root(main).findViewById(R.id.buttonRetry));
        waitText(main, "Найдено: 2 заведения");

        StubServer.stop();
        // The header opens the full result list, which can fail the same way; its retry must show
        // "Суши Дом".
        click(main, "Найдено: 2 заведения");
        waitText(main, "Ошибка при загрузке данных");
        StubServer.start();
        Jobs.tap(root(main).findViewById(R.id.buttonRetry));
        waitText(main, "Суши Дом");
    }

    @Test
    public void showAllSortsByDistanceNothingFoundPickupAndBack() {
        MainActivity main = openMain("1", 45.0300, 38.9800, "Пиццерия «Марио»");
        search(main, "кухня");
        // The full list must start with the "Поиск" title and put "Пиццерия «Марио»" before "Суши
        // Дом".
        click(main, "Найдено: 2 заведения");
        Jobs.waitUntil("the full list", () -> Jobs.texts(root(main)).contains("Суши Дом"));
        List<String> texts = Jobs.texts(root(main));
        assertEquals("Поиск", texts.get(0));
        assertTrue(texts.toString(), texts.indexOf("Пиццерия «Марио»") < texts.indexOf("Суши Дом"));
        main.getRouter().handleBack();

        // "ъъъ" must show "Ничего не найдено"; back leaves the search before pickup is chosen.
        search(main, "ъъъ");
        waitText(main, "Ничего не найдено");
        main.getRouter().handleBack();
        click(main, "Самовывоз");
        assertTrue(App.isPickup);
        // The pickup list must hold "Суши Дом" and no "Бесплатно от 1 000 ₽" label, and the query
        // field must be empty.
        Jobs.waitUntil("the pickup list", () -> Jobs.withText(root(main), "Суши Дом") != null
                && Jobs.withText(root(main), "Бесплатно от 1 000 ₽") == null);
        assertEquals("back clears the query", 0, ((EditText) root(main).findViewById(R.id.search_editText)).length());

        search(main, "суши");
        Jobs.waitUntil("the pickup search", () -> Jobs.withText(root(main), "Суши Дом") != null
                && Jobs.withText(root(main), "Пиццерия «Марио»") == null);
        // After a second of extra run time the pickup search must still show neither the pizzeria
        // nor the dish "Филадельфия" and stay on PlacesController.
        Jobs.idle(1000);
        texts = Jobs.texts(root(main));
        assertFalse(texts.toString(), texts.contains("Пиццерия «Марио»"));
        assertFalse("pickup finds no dishes: " + texts, texts.contains("Филадельфия"));
        assertTrue(top(main) instanceof PlacesController);
    }
}
