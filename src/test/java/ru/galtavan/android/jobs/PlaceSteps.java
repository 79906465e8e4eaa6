package ru.galtavan.android.jobs;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import ru.galtavan.android.App;
import ru.galtavan.android.Jobs;
import ru.galtavan.android.ui.activity.MainActivity;

import static org.junit.Assert.assertNotNull;

/** Steps of the place jobs (J6-J10): the main screen as the map leaves it, list rows, the shown screen. */
final class PlaceSteps {
    private PlaceSteps() {
    }

    /** MainActivity as MapActivity's "Я здесь" opens it for a point in the polygon, once the first tab lists the place. */
    static MainActivity openMain(String polygonId, double latitude, double longitude, String place) {
        Jobs.startServers();
        Jobs.setDevicePosition(latitude, longitude);
        // Everything the map would leave behind is written before MainActivity is built, since it
        // is built right after.
        App.polygonFound = true;
        App.getPrefs().write("CURRENT_POLYGON_ID", polygonId);
        App.getPrefs().writeDouble("currentLatitude", latitude);
        App.getPrefs().writeDouble("currentLongitude", longitude);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The activity counts as ready only once the first tab shows the place's text.
        waitText(main, place);
        return main;
    }

    static View root(MainActivity main) {
        return main.getWindow().getDecorView();
    }

    static void waitText(MainActivity main, String text) {
        Jobs.waitUntil(text, () -> Jobs.withText(root(main), text) != null);
    }

    /** Waits for the text, then clicks the view that shows it or its clickable parent (a list row). */
    static void click(MainActivity main, String text) {
        waitText(main, text);
        View view = Jobs.withText(root(main), text);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        Jobs.idle(500);
    }

    /** The list row whose view `id` shows the text. */
    static View rowWith(MainActivity main, int id, String text) {
        waitText(main, text);
        RecyclerView list = null;
        // Climbs from the text to the view whose parent is a RecyclerView: that view is the row,
        // and its parent is the list.
        for (View v = Jobs.withText(root(main), text); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof RecyclerView) {
                list = (RecyclerView) v.getParent();
                break;
            }
        }
        assertNotNull(text, list);
        // The row is matched again by view `id`, so text shown elsewhere in the same list does not
        // count.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null && text.contentEquals(t.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The texts of the dialog shown last. */
    static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Empty string when no dialog was shown or the last one is dismissed; otherwise the list's
        // "[a, b]" form.
        return dialog == null || !dialog.isShowing() ? "" : Jobs.texts(dialog.getWindow().getDecorView()).toString();
    }
}
