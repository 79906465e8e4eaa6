/*
 * A Robolectric test of the free-form order. The text is typed on the summary order screen and
 * added to the basket, where it shows as its own block. Tapping that block reopens the editor with
 * the text to replace. Clearing it there leaves the basket empty. The test moves between
 * SummaryOrderController and BasketController only by the visible buttons. It waits on the top
 * controller's type after each step.
 */
package ru.galtavan.android.jobs;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import ru.galtavan.android.data.local.PrefsConstants;
import ru.galtavan.android.ui.activity.MainActivity;
import ru.galtavan.android.ui.controllers.BasketController;
import ru.galtavan.android.ui.controllers.SummaryOrderController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J13: a free-form order typed in, shown in the basket, edited there and cleared. */
@RunWith(RobolectricTestRunner.class)
public class J13FreeFormOrderTest {

    @Rule
    public final TestRule freshApp = Jobs.freshApp();

    @Before
    public void setUp() {
        Jobs.startServers();
        App.polygonFound = true;
        App.getPrefs().write(PrefsConstants.CURRENT_POLYGON_ID, "1");
    }

    @Test
    public void freeFormOrderGoesToTheBasket() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Jobs.waitUntil("the main screen", () -> Jobs.top(main) != null);
        // The "more" bottom item opens the menu that holds the additional order action.
        main.findViewById(R.id.action_more).performClick();
        main.findViewById(R.id.action_additional_order).performClick();
        // The idle lets the new controller be pushed before its type is checked.
        Jobs.idle(500);
        assertTrue(Jobs.top(main) instanceof SummaryOrderController);
        View form = Jobs.top(main).getView();
        EditText text = form.findViewById(R.id.summary_order_text_edit);

        // too short a text is not taken
        text.setText("хл");
        // A two-letter text is refused: the form stays open and no summary is stored.
        form.findViewById(R.id.add_to_basket_button).performClick();
        Jobs.idle(500);
        assertTrue(Jobs.top(main) instanceof SummaryOrderController);
        assertNull(BasketManager.Summary.getSummary());

        text.setText("Хлеб бородинский, молоко 2 л, десяток яиц");
        form.findViewById(R.id.add_to_basket_button).performClick();
        // A valid text replaces the form with the basket.
        Jobs.waitUntil("the basket", () -> Jobs.top(main) instanceof BasketController);
        View basket = Jobs.top(main).getView();
        assertEquals("Хлеб бородинский, молоко 2 л, десяток яиц", ((TextView) basket.findViewById(R.id.free_order_form_text_text_view)).getText().toString());
        // The basket total for this order reads 250.
        assertEquals(main.getString(R.string.price, "250"), ((TextView) basket.findViewById(R.id.total_value_textView)).getText().toString());
        assertFalse(basket.findViewById(R.id.btn_pickup).isEnabled()); // free-form orders go by courier

        // edited from the basket
        basket.findViewById(R.id.free_order_form_text_view).performClick();
        Jobs.waitUntil("the editor", () -> Jobs.top(main) instanceof SummaryOrderController);
        View editor = Jobs.top(main).getView();
        ((EditText) editor.findViewById(R.id.summary_order_text_edit)).setText("Хлеб бородинский, молоко 1 л");
        editor.findViewById(R.id.add_to_basket_button).performClick();
        Jobs.waitUntil("the basket again", () -> Jobs.top(main) instanceof BasketController);
        // The basket shows only the new text, so editing replaces the order rather than adding a
        // second one.
        assertEquals("Хлеб бородинский, молоко 1 л", ((TextView) Jobs.top(main).getView().findViewById(R.id.free_order_form_text_text_view)).getText().toString());

        // and cleared
        Jobs.top(main).getView().findViewById(R.id.free_order_form_text_view).performClick();
        Jobs.waitUntil("the editor", () -> Jobs.top(main) instanceof SummaryOrderController);
        // The clean action in the editor removes the order and returns to the basket.
        Jobs.top(main).getView().findViewById(R.id.clean_textView).performClick();
        Jobs.waitUntil("the basket again", () -> Jobs.top(main) instanceof BasketController);
        assertFalse(BasketManager.hasItems());
        // With nothing left, the basket shows its empty text.
        assertEquals(View.VISIBLE, Jobs.top(main).getView().findViewById(R.id.basket_is_empty_textView).getVisibility());
    }
}
