/*
 * Robolectric tests of a place's reviews tab and of one review's page. The first test checks the
 * list's order and date format, then opens a review that has an operator's answer. The second
 * opens a review without an answer and then the empty-reviews placeholders. A restaurant and a
 * pharmacy use different placeholder wording.
 */
package ru.galtavan.android.jobs;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import ru.galtavan.android.Jobs;
import ru.galtavan.android.R;
import ru.galtavan.android.ui.activity.MainActivity;
import ru.galtavan.android.ui.controllers.PlaceReviewController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.galtavan.android.Jobs.top;
import static ru.galtavan.android.jobs.PlaceSteps.*;

/** J9: a place's reviews, newest first, and one review with the operator's answer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru-w400dp-h2000dp")
public class J09ReviewsTest {

    @Rule
    public final TestRule freshApp = Jobs.freshApp();

    @Test
    public void reviewsAndOneReview() {
        MainActivity main = openMain("1", 45.0300, 38.9800, "Пиццерия «Марио»");
        click(main, "Пиццерия «Марио»");
        click(main, "Отзывы");
        waitText(main, "Лучшая пицца в городе");
        List<String> texts = Jobs.texts(root(main));
        // The author's name is followed by the date, then the review text, then the next review's
        // author. The expected date is formatted in the device's default zone, so the check holds
        // in any zone.
        int first = texts.indexOf("Пётр Смирнов");
        // the time is the device zone's; the server's created has microseconds (20:00:00.654321+0300)
        assertEquals(new SimpleDateFormat("HH:mm d/MM/yy").format(Date.from(OffsetDateTime.parse("2024-06-10T20:00+03:00").toInstant())),
                texts.get(first + 1));
        // The next author follows this review's text, which pins the order of the list.
        assertEquals(Arrays.asList("Вкусно, но везли долго", "Мария Иванова"), texts.subList(first + 2, first + 4));

        click(main, "Лучшая пицца в городе");
        assertTrue(top(main) instanceof PlaceReviewController);
        texts = Jobs.texts(root(main));
        // The date is third and depends on the zone, so a pattern checks it. For example, "20:00
        // 10/06/24" matches. It is then removed so that the remaining texts compare exactly.
        assertTrue(texts.get(2), texts.get(2).matches("\\d\\d:\\d\\d [123]?\\d/0[56]/24"));
        texts.remove(2);
        assertEquals(Arrays.asList("Отзыв", "Мария Иванова", "Лучшая пицца в городе", "Анна Оператор", "Спасибо, ждём вас снова!"), texts);
    }

    @Test
    public void reviewWithoutAnswerAndPlacesWithoutReviews() {
        MainActivity main = openMain("2", 45.0650, 38.9800, "Шаурма у Ашота");
        click(main, "Пиццерия «Марио»");
        click(main, "Отзывы");
        click(main, "Вкусно, но везли долго");
        // This review has no answer, so the answer block is hidden.
        assertEquals(View.GONE, root(main).findViewById(R.id.cl_reviewAnswer).getVisibility());
        // Two back steps leave the review and then the place, returning to the list of places.
        main.getRouter().handleBack();
        main.getRouter().handleBack();

        click(main, "Шаурма у Ашота");
        // Opening this place shows a dialog first; it must be dismissed before the tab can be
        // clicked.
        Jobs.waitUntil("the closed notice", () -> !dialogTexts().isEmpty());
        ShadowDialog.getLatestDialog().dismiss();
        click(main, "Отзывы");
        waitText(main, "У этого ресторана пока нет отзывов");
        main.getRouter().handleBack();

        click(main, "Аптеки");
        click(main, "Аптека «Здоровье»");
        click(main, "Отзывы");
        // A place outside restaurants shows its own placeholder wording.
        waitText(main, "Отзывов пока нет");
    }
}
