package ru.galtavan.android.jobs;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import ru.galtavan.android.App;
import ru.galtavan.android.Jobs;
import ru.galtavan.android.R;
import ru.galtavan.android.ui.activity.MainActivity;
import ru.galtavan.android.ui.controllers.DishController;
import ru.galtavan.android.ui.controllers.PlaceTabsController;
import ru.galtavan.android.ui.controllers.PlacesController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ru.galtavan.android.Jobs.top;
import static ru.galtavan.android.jobs.PlaceSteps.*;

/** J6: search of places and products from the places list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru-w400dp-h2000dp")
public class J06SearchTest {

    @Rule
    public final TestRule freshApp = Jobs.freshApp();

    private static void search(MainActivity main, String query) {
        EditText field = root(main).findViewById(R.id.search_editText);
        field.setText(query);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Jobs.idle(500);
    }

    @Test
    public void searchFindsPlacesAndDishesAndOpensAPlace() {
        MainActivity main = openMain("1", 45.0300, 38.9800, "Пиццерия «Марио»");
        search(main, "п");
        waitText(main, "Суши Дом");
        assertNull("one letter is not searched", Jobs.withText(root(main), "Найдено: 1 заведение"));

        search(main, "пицца");
        waitText(main, "Маргарита");
        List<String> texts = Jobs.texts(root(main));
        assertTrue(texts.toString(), texts.contains("Найдено: 1 заведение"));
        assertFalse(texts.toString(), texts.contains("Суши Дом"));

        click(main, "Маргарита");
        assertTrue(top(main) instanceof DishController);
        waitText(main, "Пицца с томатами и моцареллой");
        main.getRouter().handleBack();

        rowWith(main, R.id.dv_place_name_textView, "Пиццерия «Марио»").performClick();
        waitText(main, "Минимальный заказ: 500 ₽");
        assertTrue(top(main) instanceof PlaceTabsController);
    }

    @Test
    public void showAllSortsByDistanceNothingFoundPickupAndBack() {
        MainActivity main = openMain("1", 45.0300, 38.9800, "Пиццерия «Марио»");
        search(main, "кухня");
        click(main, "Найдено: 2 заведения");
        Jobs.waitUntil("the full list", () -> Jobs.texts(root(main)).contains("Суши Дом"));
        List<String> texts = Jobs.texts(root(main));
        assertEquals("Поиск", texts.get(0));
        assertTrue(texts.toString(), texts.indexOf("Пиццерия «Марио»") < texts.indexOf("Суши Дом"));
        main.getRouter().handleBack();

        search(main, "ъъъ");
        waitText(main, "Ничего не найдено");
        main.getRouter().handleBack();
        click(main, "Самовывоз");
        assertTrue(App.isPickup);
        Jobs.waitUntil("the pickup list", () -> Jobs.withText(root(main), "Суши Дом") != null
                && Jobs.withText(root(main), "Бесплатно от 1 000 ₽") == null);
        assertEquals("back clears the query", 0, ((EditText) root(main).findViewById(R.id.search_editText)).length());

        search(main, "суши");
        waitText(main, "Суши Дом");
        Jobs.idle(1000);
        texts = Jobs.texts(root(main));
        assertFalse(texts.toString(), texts.contains("Пиццерия «Марио»"));
        assertFalse("pickup finds no dishes: " + texts, texts.contains("Филадельфия"));
        assertTrue(top(main) instanceof PlacesController);
    }
}
