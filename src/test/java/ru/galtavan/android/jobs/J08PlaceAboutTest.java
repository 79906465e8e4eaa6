/*
 * Robolectric tests that open a place's "О ресторане" page and check its details and photo
 * gallery. PlaceSteps opens the main screen, and its click and waitText helpers find views by
 * their visible text. The first test follows the gallery into the full-screen photo controller and
 * waits for the image to load. The second checks a place with no gallery.
 */
package ru.galtavan.android.jobs;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import ru.galtavan.android.Jobs;
import ru.galtavan.android.R;
import ru.galtavan.android.ui.activity.MainActivity;
import ru.galtavan.android.ui.controllers.ImageController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static ru.galtavan.android.Jobs.top;
import static ru.galtavan.android.jobs.PlaceSteps.*;

/** J8: place details with the photo gallery, one photo on the whole screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru-w400dp-h2000dp")
public class J08PlaceAboutTest {

    /**
     * JUnit applies this rule around each test method.
     */
    @Rule
    public final TestRule freshApp = Jobs.freshApp();

    @Test
    public void detailsAndFullScreenPhoto() {
        MainActivity main = openMain("1", 45.0300, 38.9800, "Пиццерия «Марио»");
        click(main, "Пиццерия «Марио»");
        click(main, "О ресторане");
        // Waiting for the address means the details have loaded before the texts are read below.
        waitText(main, "Адрес: ул Красная, 120");
        List<String> texts = Jobs.texts(root(main));
        assertTrue(texts.toString(), texts.contains("Время работы: круглосуточно"));
        // contains needs an exact match, so the two trailing newlines of the description are part
        // of the expected text.
        assertTrue(texts.toString(), texts.contains("Пицца на тонком тесте из дровяной печи.\n\n"));
        ViewPager gallery = root(main).findViewById(R.id.view_pager);
        // The place has two gallery photos, and the page indicator is shown along with them.
        assertEquals(2, gallery.getAdapter().getCount());
        assertEquals(View.VISIBLE, root(main).findViewById(R.id.indicator).getVisibility());

        // Clicking the first page opens that photo; the idle lets the screen change settle before
        // the top controller is read.
        gallery.getChildAt(0).performClick();
        Jobs.idle(500);
        ImageController photo = (ImageController) top(main);
        // The first gallery URL reaches the photo controller through its arguments under ARG_URL.
        assertEquals("https://api.delivery-service.example/media/places/1-gallery-1.png", photo.getArgs().getString("ARG_URL"));
        ImageView image = ((ru.galtavan.android.ui.widget.NetworkImageViewWithProgress) photo.getView().findViewById(R.id.image)).getImageView();
        // The image loads asynchronously, so the test polls until the ImageView has a drawable.
        Jobs.waitUntil("the photo", () -> image.getDrawable() != null);
    }

    @Test
    public void placeWithoutGalleryHidesIt() {
        MainActivity main = openMain("1", 45.0300, 38.9800, "Пиццерия «Марио»");
        click(main, "Суши Дом");
        click(main, "О ресторане");
        waitText(main, "Адрес: ул Ставропольская, 100");
        // The pager stays in the layout, and only its visibility is GONE, together with the
        // indicator.
        assertNotNull(root(main).findViewById(R.id.view_pager));
        assertEquals(View.GONE, root(main).findViewById(R.id.view_pager).getVisibility());
        assertEquals(View.GONE, root(main).findViewById(R.id.indicator).getVisibility());
    }
}
