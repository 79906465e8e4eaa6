/*
 * Robolectric tests of checkout against StubServer. The basket is opened with BasketController,
 * make order leads to OrderRegController, and submitting the form creates the order and shows the
 * invoice, where the payment type is chosen. setUp signs in, stores polygon 1 and delivery
 * coordinates in prefs, fills the basket from place 1's margherita search, then builds
 * MainActivity. The tests cover a cash courier order that ends in history with the basket emptied,
 * online payment left unfinished with the basket kept and a later rating request, and a courier
 * order refused without an address. setStreet must run before openCheckout for the address field
 * to be filled.
 */
package ru.galtavan.android.ui.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bluelinelabs.conductor.Controller;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDateTime;

import ru.galtavan.android.App;
import ru.galtavan.android.Jobs;
import ru.galtavan.android.R;
import ru.galtavan.android.data.local.BasketManager;
import ru.galtavan.android.data.local.Data;
import ru.galtavan.android.data.local.PrefsConstants;
import ru.galtavan.android.data.remote.ApiFactory;
import ru.galtavan.android.data.remote.model.Dish;
import ru.galtavan.android.ui.Helper;
import ru.galtavan.android.ui.activity.MainActivity;
import ru.galtavan.android.ui.activity.OrderPaymentActivity;
import stubserver.StubServer;

/**
 * Checkout from the basket through OrderRegController to the invoice, against the stand-in server:
 * a signed-in user with two pizzas of place 1 and the delivery point chosen on the map (the prefs
 * MapActivity writes).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderRegControllerTest {

    @Rule
    public final TestRule freshApp = Jobs.freshApp();

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Jobs.startServers();
        App.getPrefs().write(PrefsConstants.USER_TOKEN, StubServer.tokenFor("+79180000001"));
        App.polygonFound = true;
        App.getPrefs().write(PrefsConstants.CURRENT_POLYGON_ID, "1");
        App.getPrefs().writeDouble(PrefsConstants.CURRENT_LATITUDE, 45.02);
        App.getPrefs().writeDouble(PrefsConstants.CURRENT_LONGITUDE, 38.97);
        Data.saveCurrentInstitution("1");
        // Dishes with a currency other than 0 are skipped. Each remaining one is added twice.
        for (Dish dish : ApiFactory.getService().searchInInstitution("1", "Маргарита").execute().body().getResults()) {
            if (dish.getCurrency() != 0) continue;
            Helper.addDishToBasket(dish);
            Helper.addDishToBasket(dish);
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Jobs.waitUntil("main screen", () -> activity.getRouter().hasRootController());
    }

    @Test
    public void courierOrderPaidInCashEndsInHistoryWithTheBasketCleared() {
        setStreet();
        OrderRegController reg = openCheckout();
        // The street field joins the stored street and house number in this form.
        assertEquals("ул Красная д.5", text(R.id.suburb_name_editText));
        ((EditText) reg.getView().findViewById(R.id.order_reg_comment_edit_text)).setText("Без лука");
        // a time from the picker over the place's hours: its first slot, on the 5-minute grid
        click(R.id.order_reg_by_time_radio);
        // Taking the picker dialog's button without changing anything keeps its first slot.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_textView).performClick();
        Jobs.idle(500);
        assertTrue(((RadioButton) reg.getView().findViewById(R.id.order_reg_by_time_radio)).isChecked());
        String id = submit();

        JsonObject delivery = StubServer.order(id).getAsJsonObject("delivery");
        assertEquals(0, delivery.get("delivery_type").getAsInt());
        assertEquals("ул Красная д.5", delivery.get("address_str").getAsString());
        assertEquals("Без лука", delivery.get("order_comment").getAsString());
        // Characters 11 to 16 of the timestamp are the HH:mm part, and the minutes must fall on
        // the five-minute grid. The same HH:mm is then looked for on the invoice.
        String chosen = delivery.get("deliver_by_time").getAsString().substring(11, 16);
        assertEquals(0, Integer.parseInt(chosen.substring(3)) % 5);
        assertTrue(text(R.id.by_time_textView).contains(chosen));
        // The new order's id is kept in prefs as the current order.
        assertEquals(id, App.getPrefs().read(PrefsConstants.CURRENT_ORDER));
        assertEquals("ул Красная д.5", text(R.id.delivery_address_text_text_view));

        click(R.id.payment_by_cash_to_courier_radio);
        click(R.id.make_order_button);
        // After the cash order the app shows a dialog; pressing its OK moves on to the order
        // history.
        Jobs.waitUntil("order registered dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Jobs.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), App.getInstance().getString(R.string.ok)).performClick();
        Jobs.waitUntil("order in history", () -> top() instanceof BasketController && ((BasketController) top()).orderHistory != null);

        assertEquals(id, ((BasketController) top()).orderHistory.id);
        // The history screen is at the bottom of the backstack with the past order shown over it.
        assertTrue(activity.getRouter().getBackstack().get(0).controller() instanceof HistoryController);
        assertFalse(BasketManager.hasItems());
        assertEquals(0, StubServer.order(id).getAsJsonObject("payment").get("payment_type").getAsInt());
        // the past order and its history row show the chosen time
        assertTrue(text(R.id.by_time_textView).contains(chosen));
        // Back press returns to HistoryController, whose row for this order starts with the
        // delivery time text.
        activity.onBackPressed();
        Jobs.waitUntil("history row", () -> top() instanceof HistoryController && historyMessage(id) != null);
        assertTrue(historyMessage(id).startsWith("Время доставки: " + chosen));
    }

    @Test
    public void onlinePaymentLeftUnpaidKeepsTheBasket() throws Exception {
        setStreet();
        openCheckout();
        String id = submit();
        // "as soon as possible": no time is sent; the invoice shows when the place delivers (up to 60 minutes)
        JsonObject order = StubServer.order(id);
        assertEquals("", order.get("delivery_time").getAsString());
        // Expected arrival is the order's creation time plus 60 minutes as HH:mm, so a creation
        // time of 12:40 gives 13:40.
        String arrival = LocalDateTime.parse(order.get("created").getAsString()).plusMinutes(60).toString().substring(11, 16);
        assertTrue(text(R.id.by_time_textView).contains(arrival));

        click(R.id.payment_by_card_online_radio);
        click(R.id.make_order_button);
        Jobs.waitUntil("payment page", () -> paymentStarted() != null);
        ShadowActivity.IntentForResult started = paymentStarted();
        assertEquals(5, started.requestCode);

        // The page loads in a real browser only: its redirect is followed here and handed to the
        // activity's page client as the finished page.
        ActivityController<OrderPaymentActivity> payment = Robolectric.buildActivity(OrderPaymentActivity.class, started.intent).setup();
        HttpURLConnection page = (HttpURLConnection) new URL(started.intent.getStringExtra(OrderPaymentActivity.ARG_URL)).openConnection();
        // Redirects are not followed, so the Location header holds where the payment page would
        // send the browser.
        page.setInstanceFollowRedirects(false);
        String landing = page.getHeaderField("Location");
        WebView webView = payment.get().findViewById(R.id.webView);
        // Handing that address to the page client as the finished page ends the payment activity.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, landing);
        assertTrue(payment.get().isFinishing());

        // The payment activity's result code and data are passed back to the main activity as its
        // activity result.
        shadowOf(activity).receiveResult(started.intent, shadowOf(payment.get()).getResultCode(), shadowOf(payment.get()).getResultIntent());
        Jobs.idle(500);

        assertEquals(App.getInstance().getString(R.string.toast_error_payment), ShadowToast.getTextOfLatestToast());
        // The order stays on the server unpaid with the online payment type, and the basket still
        // has its items.
        assertEquals(0, StubServer.order(id).getAsJsonObject("payment").get("status").getAsInt());
        assertEquals(2, StubServer.order(id).getAsJsonObject("payment").get("payment_type").getAsInt());
        assertTrue(BasketManager.hasItems());

        // once delivered, its history row asks for a rating
        StubServer.setOrderStatus(id, 4);
        // History is reached through the overflow menu, so its list is loaded after the status
        // change.
        activity.findViewById(R.id.action_more).performClick();
        activity.findViewById(R.id.action_history).performClick();
        Jobs.waitUntil("history row", () -> top() instanceof HistoryController && historyMessage(id) != null);
        assertEquals(App.getInstance().getString(R.string.please_review), historyMessage(id));
    }

    @Test
    public void courierOrderWithoutAddressIsRefused() {
        OrderRegController reg = openCheckout();
        // No street was set, so the form is sent with an empty address.
        click(R.id.order_reg_button);
        Jobs.idle(500);

        TextInputLayout street = reg.getView().findViewById(R.id.suburb_name_inputLayout);
        assertEquals(App.getInstance().getString(R.string.enter_address), String.valueOf(street.getError()));
        assertTrue(top() instanceof OrderRegController);
        // No order was created, so the current order pref is still empty.
        assertEquals("", App.getPrefs().read(PrefsConstants.CURRENT_ORDER));
    }

    /** The street and house MapActivity stores with the chosen point. */
    private static void setStreet() {
        App.getPrefs().write(PrefsConstants.CURRENT_STREET, "ул Красная");
        App.getPrefs().write(PrefsConstants.CURRENT_HOUSE_NUMBER, "5");
    }

    /** The basket as the dish screens open it, then "make order" once the place is loaded. */
    private OrderRegController openCheckout() {
        activity.show(BasketController.newInstance());
        Jobs.waitUntil("basket with its place", () -> top() instanceof BasketController && ((BasketController) top()).place != null);
        click(R.id.make_order_button);
        Jobs.waitUntil("checkout", () -> top() instanceof OrderRegController);
        return (OrderRegController) top();
    }

    /** Sends the checkout form and waits for the invoice; returns the order id. */
    private String submit() {
        click(R.id.order_reg_button);
        Jobs.waitUntil("invoice", () -> top() instanceof BasketController && ((BasketController) top()).isInvoice
                && ((BasketController) top()).place != null);
        return ((BasketController) top()).order.getId();
    }

    /** The payment page started for a result; other starts (the location permission) are passed over. */
    private ShadowActivity.IntentForResult paymentStarted() {
        ShadowActivity.IntentForResult next = shadowOf(activity).peekNextStartedActivityForResult();
        // Discards started intents that have no component or are for another activity, such as the
        // location permission request. Returns null once nothing is left, which keeps the wait in
        // onlinePaymentLeftUnpaidKeepsTheBasket polling.
        while (next != null && (next.intent.getComponent() == null
                || !next.intent.getComponent().getClassName().equals(OrderPaymentActivity.class.getName()))) {
            shadowOf(activity).getNextStartedActivityForResult();
            next = shadowOf(activity).peekNextStartedActivityForResult();
        }
        return next;
    }

    /** The message line of the order's history row, null while the row isn't shown. */
    private String historyMessage(String id) {
        // Scrolls the list to the row titled with this order's number. Returns null while no such
        // row exists, which the waits rely on.
        View row = Jobs.scrollTo(top().getView().findViewById(R.id.recycler_view), App.getInstance().getString(R.string.order_n, id));
        return row == null ? null : ((TextView) row.findViewById(R.id.order_message_textView)).getText().toString();
    }

    private Controller top() {
        int size = activity.getRouter().getBackstackSize();
        // Null when the backstack is empty. text and click dereference top() directly, so they
        // only run once a screen is known to be shown.
        return size == 0 ? null : activity.getRouter().getBackstack().get(size - 1).controller();
    }

    private String text(int id) {
        return ((TextView) top().getView().findViewById(id)).getText().toString();
    }

    private void click(int id) {
        top().getView().findViewById(id).performClick();
    }
}
