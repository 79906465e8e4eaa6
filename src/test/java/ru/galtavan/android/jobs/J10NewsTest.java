/*
 * Robolectric tests of the news and promotions screens. The first test opens the list from the
 * bottom bar's "Ещё" menu, checks which items are listed and in what order, and opens one
 * promotion. Its HTML body is read back from the WebView's shadow. The second test checks the two
 * placeholder wordings. It then stops the stub server, so the place's promotions tab shows a retry
 * row. After the server is restarted, a retry shows the placeholder.
 */
package ru.galtavan.android.jobs;

import android.view.View;
import android.webkit.WebView;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import ru.galtavan.android.Jobs;
import ru.galtavan.android.R;
import ru.galtavan.android.ui.activity.MainActivity;
import ru.galtavan.android.ui.controllers.NewsOrStockController;
import ru.galtavan.android.ui.controllers.NewsOrStocksController;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.galtavan.android.Jobs.top;
import static ru.galtavan.android.jobs.PlaceSteps.*;

/** J10: the news and promotions list from the bottom bar, one page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru-w400dp-h2000dp")
public class J10NewsTest {

    @Rule
    public final TestRule freshApp = Jobs.freshApp();

    @Test
    public void newsListAndOnePage() {
        MainActivity main = openMain("1", 45.0300, 38.9800, "Пиццерия «Марио»");
        click(main, "Ещё");
        click(main, "Акции");
        waitText(main, "Аптека в приложении");
        List<String> texts = Jobs.texts(root(main));
        // Past promotions are filtered out of the list.
        assertFalse("past promotions are not listed", texts.contains("Прошлогодняя акция"));
        int news = texts.indexOf("Открылась пиццерия «Марио»");
        // Each item shows its title, then its date or its type label, and the next item follows. A
        // promotion shows its period under its title.
        assertEquals(Arrays.asList("Открылась пиццерия «Марио»", "01.01.2024", "Акция", "Скидка 10% на самовывоз",
                "с 1 января по 31 декабря"), texts.subList(news, news + 5));

        click(main, "Скидка 10% на самовывоз");
        assertTrue(top(main) instanceof NewsOrStockController);
        // The place's name appears once the promotion's details have loaded.
        waitText(main, "Пиццерия «Марио»");
        texts = Jobs.texts(root(main));
        assertEquals(Arrays.asList("Новости и акции", "Акция", "Скидка 10% на самовывоз", "Пиццерия «Марио»",
                "с 1 января по 31 декабря"), texts.subList(0, 5));
        WebView content = root(main).findViewById(R.id.text_textView);
        // The shadow records the last data passed to loadDataWithBaseURL, so the body is compared
        // as exact HTML.
        assertEquals("<p>Заберите заказ сами и получите скидку 10%.</p>", shadowOf(content).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void placesWithoutPromotionsShowTheirPlaceholder() {
        MainActivity main = openMain("3", 45.0300, 38.9000, "Шаурма у Ашота");
        click(main, "Шаурма у Ашота");
        click(main, "Акции");
        // A restaurant's empty promotions tab uses this wording, while the grocery place below
        // uses "Акций пока нет".
        waitText(main, "В этом ресторане пока нет акций");
        main.getRouter().handleBack();
        click(main, "Продукты");
        click(main, "Фермерская лавка");
        click(main, "Акции");
        waitText(main, "Акций пока нет");
        main.getRouter().handleBack();

        // without the network the promotions show the retry row; a retry then shows the placeholder
        StubServer.stop();
        click(main, "Фермерская лавка");
        click(main, "Акции");
        // The promotions tab is looked up so that the retry row and placeholder are searched
        // inside it only.
        View tab = stocksTab(main);
        Jobs.waitUntil("the retry row", () -> Jobs.withText(tab, "Повторить") != null);
        // The server must be back before the retry, or the retry would fail again.
        Jobs.startServers();
        Jobs.withText(tab, "Повторить").performClick();
        Jobs.waitUntil("the placeholder", () -> Jobs.withText(tab, "Акций пока нет") != null);
    }

    /** The promotions page among the open place's tabs. */
    private static View stocksTab(MainActivity main) {
        // Each child router holds one tab page, the one at the bottom of its backstack. The first
        // NewsOrStocksController page found is returned.
        for (Router router : top(main).getChildRouters()) {
            Controller page = router.getBackstack().get(0).controller();
            if (page instanceof NewsOrStocksController) return page.getView();
        }
        // Failing here reports a missing tab clearly, not as a later null view.
        throw new AssertionError("no promotions tab");
    }
}
