/*
 * Opens places from the list and checks what each shows. A restaurant's tab titles and menu
 * categories are checked, along with the delivery-cost dialog behind its card. A failed menu load
 * must offer retry, and the surcharge notice must appear once per place and polygon. A shop's
 * tabs, a closed place's notice and the band text built from hand-made delivery limits are checked
 * too. The PlaceSteps helpers open the main screen for a polygon and device point and wait for a
 * given place. top gives the current controller that the asserts inspect.
 */
package ru.galtavan.android.jobs;

import android.view.View;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import ru.galtavan.android.Jobs;
import ru.galtavan.android.R;
import ru.galtavan.android.data.remote.model.instituions.DeliveryLimit;
import ru.galtavan.android.data.remote.model.instituions.Institution;
import ru.galtavan.android.data.remote.model.instituions.InstitutionItem;
import ru.galtavan.android.ui.activity.MainActivity;
import ru.galtavan.android.ui.controllers.DishesController;
import ru.galtavan.android.ui.controllers.PlaceCategoriesController;
import ru.galtavan.android.ui.controllers.PlaceTabsController;
import ru.galtavan.android.ui.dialog.DeliveryInfoDialog;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.galtavan.android.Jobs.top;
import static ru.galtavan.android.jobs.PlaceSteps.*;

/** J7: a place's tabs, menu categories, closed-hours and surcharge dialogs, delivery bands. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru-w400dp-h2000dp")
public class J07PlaceTest {

    @Rule
    public final TestRule freshApp = Jobs.freshApp();

    @Test
    public void placeShowsTabsMenuAndDeliveryBands() {
        MainActivity main = openMain("1", 45.0300, 38.9800, "Пиццерия «Марио»");
        click(main, "Пиццерия «Марио»");
        waitText(main, "Десерты");
        List<String> texts = Jobs.texts(root(main));
        // The first four texts must be the tab titles; the menu categories follow "Блюда за
        // баллы".
        assertEquals(Arrays.asList("Меню", "О ресторане", "Акции", "Отзывы"), texts.subList(0, 4));
        int bonus = texts.indexOf("Блюда за баллы");
        assertEquals(Arrays.asList("Пицца", "Напитки", "Десерты"), texts.subList(bonus + 1, bonus + 4));

        // The card opens the delivery dialog, whose texts must list three bands: 200 ₽ for
        // 500–1000, 100 ₽ for 1000–2000 and free from 2000.
        root(main).findViewById(R.id.card_view).performClick();
        Jobs.idle(500);
        assertEquals("[Стоимость доставки, от 500 до 1000 ₽, 200 ₽, от 1000 до 2000 ₽, 100 ₽, от 2000 ₽, Бесплатно]", dialogTexts());
        ShadowDialog.getLatestDialog().dismiss();

        // A category then its subcategory "Классическая" must lead to a DishesController listing
        // "Маргарита".
        click(main, "Пицца");
        click(main, "Классическая");
        waitText(main, "Маргарита");
        assertTrue(top(main) instanceof DishesController);
    }

    @Test
    public void menuThatFailsToLoadOffersARetry() {
        MainActivity main = openMain("1", 45.0300, 38.9800, "Пиццерия «Марио»");
        // With the stub server stopped the menu load fails; retry after restart must bring the
        // categories.
        StubServer.stop();
        click(main, "Пиццерия «Марио»");
        Jobs.waitUntil("the menu's retry", () -> menuRetry(main) != null);
        StubServer.start();
        Jobs.tap(menuRetry(main));
        waitText(main, "Десерты");
    }

    /** The shown retry button of the place's menu tab, or null. */
    private static View menuRetry(MainActivity main) {
        for (Router router : top(main).getChildRouters()) {
            // Routers without a root controller are skipped.
            Controller menu = router.hasRootController() ? router.getBackstack().get(0).controller() : null;
            if (menu instanceof PlaceCategoriesController && menu.getView() != null) {
                View retry = menu.getView().findViewById(R.id.buttonRetry);
                return retry != null && retry.isShown() ? retry : null;
            }
        }
        return null;
    }

    @Test
    public void surchargeShownOncePerPlaceAndShopTabs() {
        MainActivity main = openMain("1", 45.0300, 38.9800, "Пиццерия «Марио»");
        click(main, "Суши Дом");
        // The notice is applied on the first visit; on the second, after two seconds, the dialog
        // texts must be empty.
        Jobs.waitUntil("the surcharge notice", () -> dialogTexts().contains("Повышенный спрос"));
        ShadowDialog.getLatestDialog().findViewById(R.id.applyButton).performClick();
        main.getRouter().handleBack();
        click(main, "Суши Дом");
        waitText(main, "Роллы");
        Jobs.idle(2000);
        assertEquals("not again for this place and polygon", "", dialogTexts());
        main.getRouter().handleBack();

        // A shop opens the same PlaceTabsController but with "Каталог" and "О магазине" tabs.
        click(main, "Продукты");
        click(main, "Магнолия");
        waitText(main, "Молочные продукты");
        assertTrue(top(main) instanceof PlaceTabsController);
        assertEquals(Arrays.asList("Каталог", "О магазине", "Акции", "Отзывы"), Jobs.texts(root(main)).subList(0, 4));
    }

    @Test
    public void closedPlaceWarns() {
        // Polygon 2 at this point, where "Шаурма у Ашота" must raise the closed notice on opening.
        MainActivity main = openMain("2", 45.0650, 38.9800, "Шаурма у Ашота");
        click(main, "Шаурма у Ашота");
        Jobs.waitUntil("the closed notice", () -> dialogTexts().contains("Заведение сейчас закрыто"));
    }

    @Test
    public void deliveryBandsStartAtZeroOrAtTheMinimumOrder() {
        MainActivity main = openMain("1", 45.0300, 38.9800, "Пиццерия «Марио»");
        // With a minimum order of 300 and limits (0, 1000) and (150, 0), the rows read "до 1000 ₽,
        // 150 ₽" then "от 1000 ₽, Бесплатно". The 150 ₽ band comes first although the limits are
        // given the other way round.
        InstitutionItem place = new InstitutionItem();
        place.setInstitution(new Institution());
        place.getInstitution().minOrderCost = 300;
        place.setDeliveryLimits(Arrays.asList(new DeliveryLimit(0, 1000), new DeliveryLimit(150, 0)));
        DeliveryInfoDialog.newInstance(main, place).show();
        assertEquals("[Стоимость доставки, до 1000 ₽, 150 ₽, от 1000 ₽, Бесплатно]", dialogTexts());

        // A single limit (99, 700) must give one band starting at the minimum order: "от 300 ₽, 99
        // ₽".
        place.setDeliveryLimits(Arrays.asList(new DeliveryLimit(99, 700)));
        DeliveryInfoDialog.newInstance(main, place).show();
        assertEquals("[Стоимость доставки, от 300 ₽, 99 ₽]", dialogTexts());
    }
}
