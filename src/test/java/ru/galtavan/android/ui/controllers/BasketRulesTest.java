/*
 * Robolectric tests of the basket and ordering rules against StubServer. They cover
 * InstitutionItem's delivery cost bands, free delivery above a threshold in the basket screen,
 * promo code refusals on an invoice, dishes bought with points, the location-change dialog, and
 * two cases where the user acts before the place's data has arrived. setUp starts the servers,
 * marks the polygon found, removes any user token, selects polygon "1" and sets a device position;
 * tests that need a signed-in user write a token themselves. fillBasket adds dishes found by name
 * search in place "1" before startMain builds MainActivity. The view and text helpers read from
 * the top controller's view through Jobs.top.
 */
package ru.galtavan.android.ui.controllers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.galtavan.android.App;
import ru.galtavan.android.Jobs;
import ru.galtavan.android.R;
import ru.galtavan.android.data.local.BasketManager;
import ru.galtavan.android.data.local.Cache;
import ru.galtavan.android.data.local.Data;
import ru.galtavan.android.data.local.PrefsConstants;
import ru.galtavan.android.data.remote.ApiFactory;
import ru.galtavan.android.data.remote.model.DiscountInfo;
import ru.galtavan.android.data.remote.model.Dish;
import ru.galtavan.android.data.remote.model.OrderRequest;
import ru.galtavan.android.data.remote.model.OrderResponse;
import ru.galtavan.android.data.remote.model.instituions.DeliveryLimit;
import ru.galtavan.android.data.remote.model.instituions.InstitutionItem;
import ru.galtavan.android.ui.Helper;
import ru.galtavan.android.ui.activity.MainActivity;
import ru.galtavan.android.utils.StringUtils;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Rules the basket and ordering jobs rest on: delivery bands, free delivery, promo codes, points dishes. */
@RunWith(RobolectricTestRunner.class)
public class BasketRulesTest {

    @Rule
    public final TestRule freshApp = Jobs.freshApp();

    private MainActivity main;

    @Before
    public void setUp() {
        Jobs.startServers();
        App.polygonFound = true;
        // Each test starts signed out unless it writes a token.
        App.getPrefs().remove(PrefsConstants.USER_TOKEN);
        App.getPrefs().write(PrefsConstants.CURRENT_POLYGON_ID, "1");
        Jobs.setDevicePosition(45.0300, 38.9800);
    }

    @Test
    public void deliveryCostFollowsTheBands() {
        InstitutionItem place = new InstitutionItem();
        place.setCost(300);
        // With no delivery limits, the place's flat cost applies whatever the order sum.
        assertEquals(300, place.getDeliveryCost(5000), 0.0);
        // The bands are given unsorted; by the assertions below each reads as (cost, from sum).
        // The chosen band is the one with the highest threshold not above the sum.
        place.setDeliveryLimits(Arrays.asList(new DeliveryLimit(0, 2000), new DeliveryLimit(200, 500), new DeliveryLimit(100, 1000)));
        // Tracing the bands: 600 reaches only the 500 band, so 200. 1000 and 1999 fall in the 1000
        // band, showing the threshold is inclusive, so 100. 2500 passes 2000, so 0.
        assertEquals(200, place.getDeliveryCost(600), 0.0);
        assertEquals(100, place.getDeliveryCost(1000), 0.0);
        assertEquals(100, place.getDeliveryCost(1999), 0.0);
        assertEquals(0, place.getDeliveryCost(2500), 0.0);
    }

    @Test
    public void deliveryIsFreeOnlyAboveTheThreshold() throws Exception {
        // polygon 2: delivery 250, free above 1500
        App.getPrefs().write(PrefsConstants.CURRENT_POLYGON_ID, "2");
        fillBasket("Маргарита", "Маргарита", "Маргарита");
        BasketController basket = openBasket();
        // Three pizzas make 1350, shown with the polygon's 250 delivery added: 1600.
        assertEquals(price(1350 + 250), text(R.id.total_value_textView));
        assertEquals(price(250), text(R.id.delivery_price_textView));

        // A fourth pizza brings the dishes to 1800, over the 1500 threshold, so delivery drops to
        // 0 and the total is the dishes alone.
        Jobs.row(basket.recyclerView, "Маргарита").findViewById(R.id.plus).performClick();
        // Gives the screen time to recompute the totals after the click.
        Jobs.idle(300);
        assertEquals(price(1800), text(R.id.total_value_textView));
        assertEquals(price(0), text(R.id.delivery_price_textView));
    }

    @Test
    public void promoCodeBelowItsOrderSumOrUnknownIsRefused() throws Exception {
        App.getPrefs().write(PrefsConstants.USER_TOKEN, StubServer.tokenFor("+79180000001"));
        fillBasket("Маргарита", "Кола");
        // The order is created directly through the API with this basket's items, delivery type 1
        // and the current device time as deliver-by time. The invoice screen is then opened on it.
        OrderRequest request = new OrderRequest();
        request.setItems(BasketManager.getOrderItemsForRequest());
        request.deliveryType = 1;
        request.deliverByTime = ApiFactory.dateFormatSSDEVICE.format(new java.util.Date());
        OrderResponse order = ApiFactory.getService().createOrder(request).execute().body();
        startMain();
        main.show(BasketController.newInstanceForInvoice(order,
                ApiFactory.getService().getDeliveryOrder(order.getId()).execute().body(), true, new DiscountInfo()));
        // The promo field is only used after the invoice has its place loaded.
        Jobs.waitUntil("the invoice", () -> top() instanceof BasketController && ((BasketController) top()).place != null);

        // MARIO2025 holds from 700; this order is 570
        ((EditText) view(R.id.promo_code_editText)).setText("MARIO2025");
        view(R.id.apply_promo_code_textView).performClick();
        Jobs.waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        // The expected toast is built from String.valueOf(700.0), so the minimum appears as
        // "700.0".
        assertEquals(main.getString(R.string.promocode_ordersum_error, String.valueOf(700.0)), ShadowToast.getTextOfLatestToast());

        ((EditText) view(R.id.promo_code_editText)).setText("NOSUCHCODE");
        view(R.id.apply_promo_code_textView).performClick();
        // An unknown code is answered with a dialog, not a toast. Its first text view holds the
        // message.
        Jobs.waitUntil("the dialog", () -> Jobs.dialog() != null);
        assertEquals(main.getString(R.string.promocode_not_found), Jobs.texts(Jobs.dialog().getWindow().getDecorView()).get(0));
        // After both refusals the promo entry stays open and the server's order still has its two
        // items.
        assertEquals(View.VISIBLE, view(R.id.promo_code_container).getVisibility());
        assertEquals(2, StubServer.order(order.getId()).getAsJsonArray("items").size());
    }

    @Test
    public void pointsDishNeedsASignInAndEnoughPoints() throws Exception {
        // The first search result for this term in place 1 is taken as the dish priced in points.
        Dish forPoints = ApiFactory.getService().searchInInstitution("1", "баллы").execute().body().getResults().get(0);
        startMain();
        main.show(DishController.newInstance(Cache.topCategories.get(0), "1", "Пиццерия «Марио»", forPoints));
        Jobs.idle(500);
        // Signed out, plus opens a dialog instead of adding the dish. Dismissing it leaves the
        // basket empty.
        view(R.id.plus).performClick();
        assertEquals(main.getString(R.string.dialog_order_for_points_not_auth), Jobs.texts(Jobs.dialog().getWindow().getDecorView()).get(0));
        Jobs.clickInDialog(main.getString(R.string.ok));
        assertEquals(0, BasketManager.Dishes.getDishesCount());

        // Мария has 50 points, the dish costs 300: nothing is added
        App.getPrefs().write(PrefsConstants.USER_TOKEN, StubServer.tokenFor("+79180000002"));
        // With a token, plus starts a points check request. Waiting until the progress cover is
        // gone, with no dialog shown and the basket still empty, shows the dish was refused
        // quietly.
        view(R.id.plus).performClick();
        Jobs.waitUntil("the points check", () -> !busy());
        assertNull(Jobs.dialog());
        assertEquals(0, BasketManager.Dishes.getDishesCount());
    }

    @Test
    public void locationChangeAnswersOncePerDialog() throws Exception {
        fillBasket("Маргарита");
        startMain();
        List<Boolean> answers = new ArrayList<>();
        // Each dialog answers the callback once: cancel gives false, yes gives true and empties
        // the basket.
        Helper.checkIfLocationChanged(main, answers::add);
        Jobs.clickInDialog(main.getString(R.string.cancel));
        Helper.checkIfLocationChanged(main, answers::add);
        Jobs.clickInDialog(main.getString(R.string.yes));
        assertEquals(Arrays.asList(false, true), answers);
        assertEquals(0, BasketManager.Dishes.getDishesCount());
    }

    @Test
    public void orderTappedBeforeThePlaceArrives() throws Exception {
        // two margheritas and a points dish: 900, above the 300 asked with points
        fillBasket("Маргарита", "Маргарита", "баллы");
        startMain();
        main.show(BasketController.newInstance());
        // make order is tapped right after the basket is shown, without waiting for its place, and
        // the checkout still has to open.
        view(R.id.make_order_button).performClick();
        Jobs.waitUntil("the checkout", () -> top() instanceof OrderRegController);
    }

    @Test
    public void lastDishTakenOutBeforeThePlaceArrives() throws Exception {
        fillBasket("Кола");
        // Sets the basket summary text that is expected on screen after the last dish is removed.
        BasketManager.Summary.setSummary("Хлеб, молоко", null);
        startMain();
        main.show(BasketController.newInstance());
        // the first frame is drawn and the cola swiped away before the place's answer is let in
        View screen = main.getWindow().getDecorView();
        // Measures and lays out the window at 480 by 800 pixels so the rows have real positions
        // for the touch events.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        RecyclerView list = ((BasketController) top()).recyclerView;
        View cola = Jobs.row(list, "Кола");
        // The swipe starts 10 pixels inside the cola row's right edge, halfway down the row.
        float x = cola.getWidth() - 10, y = cola.getTop() + cola.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // One ACTION_DOWN and ten ACTION_MOVE events, 16 ms and 15 pixels apart, drag 150 pixels
        // to the left.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16, MotionEvent.ACTION_MOVE, x - step * 15, y, 0));
        }
        // One draw pass onto an offscreen bitmap, in place of the frame a device would draw after
        // the swipe.
        list.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        // The delete view of the swiped row is tapped while the place request may still be
        // running.
        Jobs.tap(cola.findViewById(R.id.del_imageView));
        Jobs.waitUntil("the place's answer", () -> !busy());
        // With the cola gone the total shows 250, and the summary text set earlier is still shown.
        assertEquals(price(250), text(R.id.total_value_textView));
        assertEquals("Хлеб, молоко", text(R.id.free_order_form_text_text_view));
    }

    /** The progress cover BaseActivity shows while a request runs. */
    private boolean busy() {
        // Only direct children of the content view are checked. A visible FrameLayout whose first
        // child is a ProgressBar counts as busy.
        ViewGroup content = main.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && child instanceof FrameLayout
                    && ((FrameLayout) child).getChildAt(0) instanceof ProgressBar) return true;
        }
        return false;
    }

    private void fillBasket(String... names) throws Exception {
        // The current place is saved first. Each name is searched in place 1 and its first result
        // added, so a repeated name adds the same dish again.
        Data.saveCurrentInstitution("1");
        for (String name : names) {
            Helper.addDishToBasket(ApiFactory.getService().searchInInstitution("1", name).execute().body().getResults().get(0));
        }
    }

    private void startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the top categories are cached and a controller is on the backstack;
        // pointsDishNeedsASignInAndEnoughPoints uses topCategories right after this.
        Jobs.waitUntil("the main screen", () -> Cache.topCategories != null && top() != null);
    }

    private BasketController openBasket() {
        startMain();
        main.show(BasketController.newInstance());
        // Waits for the basket's place to load, then idles so the totals are shown before the test
        // reads them.
        Jobs.waitUntil("the basket", () -> top() instanceof BasketController && ((BasketController) top()).place != null);
        Jobs.idle(300);
        return (BasketController) top();
    }

    private Object top() {
        return Jobs.top(main);
    }

    private View view(int id) {
        return Jobs.top(main).getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private String price(double amount) {
        // Formats the amount the same way the screen does: StringUtils.formatAmount inside the
        // R.string.price template.
        return main.getString(R.string.price, StringUtils.formatAmount(amount));
    }
}
