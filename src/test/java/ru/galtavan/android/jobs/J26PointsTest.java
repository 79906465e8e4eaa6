/*
 * Robolectric test of the points screen opened from the profile. The controller has two tab pages,
 * each hosted in its own child router. The first page shows the balance, the personal code and its
 * share button, and the promo-code field. The second page lists the items bought with points.
 * After a friend's code is applied, the balance change is checked both on screen and on the
 * friend's profile in the stub server.
 */
package ru.galtavan.android.jobs;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bluelinelabs.conductor.Controller;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.galtavan.android.Jobs;
import ru.galtavan.android.R;
import ru.galtavan.android.ui.activity.MainActivity;
import ru.galtavan.android.ui.controllers.DishController;
import ru.galtavan.android.ui.controllers.FoodForPointsController;
import ru.galtavan.android.ui.controllers.ProfileController;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J26: the points screen: the rules, sharing the own code, a friend's code, the dishes to spend points on. */
@RunWith(RobolectricTestRunner.class)
public class J26PointsTest {

    @Rule
    public final TestRule freshApp = Jobs.freshApp();

    @Before
    public void setUp() {
        J22ProfileTest.signIn();
    }

    @Test
    public void pointsRulesCodesAndDishes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProfileController profile = J22ProfileTest.openProfile(main);
        profile.getView().findViewById(R.id.points_button).performClick();
        Jobs.idle(500);
        // The button pushes this controller, so the cast fails if another screen ended up on top.
        FoodForPointsController points = (FoodForPointsController) Jobs.top(main);
        // Page 0 holds the balance, the own code and the promo field; page 1 holds the list.
        View howToGet = page(points, 0);
        assertEquals("У вас 500 баллов", text(howToGet, R.id.points_textView));
        assertEquals("Ваш личный код: IVAN500", text(howToGet, R.id.code_textView));
        assertTrue(Jobs.texts(howToGet).contains("За приглашённого друга"));
        assertEquals("150", text(howToGet, R.id.line_two_value));

        // sharing the code
        howToGet.findViewById(R.id.share_code_button).performClick();
        // Sharing goes through a chooser intent, and the actual ACTION_SEND intent travels inside
        // it as EXTRA_INTENT.
        Jobs.waitUntil("the share sheet", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("IVAN500"));

        // the own code is refused, a friend's gives the points
        EditText code = howToGet.findViewById(R.id.promo_code_editText);
        code.setText("IVAN500");
        howToGet.findViewById(R.id.apply_promo_code_textView).performClick();
        // The refusal is looked up anywhere in the window's decor view, and the balance afterwards
        // must still read 500.
        Jobs.waitUntil("the refusal", () -> Jobs.withText(main.getWindow().getDecorView(), "Нельзя ввести свой промокод") != null);
        assertEquals("У вас 500 баллов", text(howToGet, R.id.points_textView));
        code.setText("MARIA50");
        howToGet.findViewById(R.id.apply_promo_code_textView).performClick();
        // The balance rises from 500 to 600 once the friend's code is accepted.
        Jobs.waitUntil("the new balance", () -> "У вас 600 баллов".equals(text(howToGet, R.id.points_textView)));
        // The stub server's profile for the code's owner now stores 200 points.
        assertEquals(200, StubServer.profile("+79180000002").get("points").getAsInt());

        // the second tab lists the dishes for points by place
        View whatToSpend = page(points, 1);
        RecyclerView list = whatToSpend.findViewById(R.id.recycler_view);
        // The adapter must hold 4 items before the rows are searched, so an empty list cannot pass
        // by accident.
        Jobs.waitUntil("the dishes for points", () -> list.getAdapter().getItemCount() == 4);
        // Rows may be outside the attached views, so each one is scrolled into view before it is
        // looked up.
        assertNotNull(scrollTo(list, "Суши Дом"));
        assertNotNull(scrollTo(list, "Ролл за баллы"));
        assertNotNull(scrollTo(list, "Маргарита за баллы"));
        // Tapping a dish row is expected to push DishController.
        Jobs.row(list, "Маргарита за баллы").performClick();
        Jobs.idle(500);
        assertTrue(Jobs.top(main) instanceof DishController);
    }

    private static View page(FoodForPointsController points, int position) {
        // Each tab has its own child router, in tab order, and the first entry of its backstack is
        // the page's controller.
        Controller page = points.getChildRouters().get(position).getBackstack().get(0).controller();
        return page.getView();
    }

    /** Scrolls the list item by item until a row shows the text. */
    private static TextView scrollTo(RecyclerView list, String text) {
        // Scrolls by adapter position, so every item is attached at least once; returns null if
        // none of them shows the text.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Jobs.idle(100);
            TextView found = Jobs.withText(list, text);
            if (found != null) return found;
        }
        return null;
    }

    private static String text(View root, int id) {
        // Fails with a ClassCastException if the view is not a TextView, or a NullPointerException
        // if the id is missing from the tree.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
