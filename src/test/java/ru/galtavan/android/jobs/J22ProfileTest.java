/*
 * Opens the profile of a signed-in user, edits the name and birthday, and checks what the stub
 * server stores. signIn prepares the prefs, and openProfile reaches the profile through the more
 * menu and waits for its data. J23AvatarTest reuses both static helpers. The test checks the
 * loaded values and the birthday picker's age limit. It then picks a new date, saves, and reads
 * the saved profile back from the stub server.
 */
package ru.galtavan.android.jobs;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import ru.galtavan.android.App;
import ru.galtavan.android.Jobs;
import ru.galtavan.android.R;
import ru.galtavan.android.data.local.PrefsConstants;
import ru.galtavan.android.ui.activity.MainActivity;
import ru.galtavan.android.ui.controllers.ProfileController;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J22: the profile shows the user's data; the name and the birthday are changed and saved. */
@RunWith(RobolectricTestRunner.class)
public class J22ProfileTest {

    @Rule
    public final TestRule freshApp = Jobs.freshApp();

    @Before
    public void setUp() {
        signIn();
    }

    /** A signed-in user, as a sign-in leaves the prefs: the token only, the rest comes from the profile. */
    public static void signIn() {
        Jobs.startServers();
        Jobs.setDevicePosition(45.0300, 38.9800);
        // Only the token and polygon are written; the name, birthday and phone must come from the
        // server's profile.
        App.getPrefs().write(PrefsConstants.USER_TOKEN, StubServer.tokenFor("+79180000001"));
        App.getPrefs().write(PrefsConstants.CURRENT_POLYGON_ID, "1");
    }

    /** Opens the profile from the bottom bar's second row and waits for its data. */
    public static ProfileController openProfile(MainActivity main) {
        Jobs.waitUntil("the first tab", () -> Jobs.top(main) != null);
        main.findViewById(R.id.action_more).performClick();
        main.findViewById(R.id.action_profile).performClick();
        // A non-empty name field marks the profile's data as loaded, and not just its layout.
        Jobs.waitUntil("the profile's data", () -> Jobs.top(main) instanceof ProfileController
                && ((EditText) Jobs.top(main).getView().findViewById(R.id.first_last_name_editText)).length() > 0);
        return (ProfileController) Jobs.top(main);
    }

    @Test
    public void viewAndEditTheProfile() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProfileController profile = openProfile(main);
        EditText name = profile.getView().findViewById(R.id.first_last_name_editText);
        EditText birthday = profile.getView().findViewById(R.id.birthday_editText);
        assertEquals("Иван Петров Сергеевич", name.getText().toString());
        assertEquals("15/03/1990", birthday.getText().toString());
        // The phone is checked among all texts on the screen, because it is shown formatted with
        // spaces, brackets and dashes.
        assertTrue(Jobs.texts(profile.getView()).contains("+7 (918) 000-00-01"));

        name.setText("Пётр Сидоров Ильич");
        // the picker lets no one younger than 14 be picked
        birthday.performClick();
        Calendar bound = Calendar.getInstance();
        bound.add(Calendar.YEAR, -14);
        long maxDate = ((DatePickerDialog) Jobs.dialog()).getDatePicker().getMaxDate();
        // The max date must be within a minute of now minus 14 years; the margin allows for the
        // time between the picker being built and this Calendar being read.
        assertTrue(Math.abs(maxDate - bound.getTimeInMillis()) < 60_000);
        // Calendar.MAY is the zero-based month 4, so it shows as month 05.
        pick(1991, Calendar.MAY, 20);
        assertEquals("20/05/1991", birthday.getText().toString());

        profile.getView().findViewById(R.id.save_button).performClick();
        Jobs.waitUntil("the saved toast", () -> main.getString(R.string.profile_saved).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject saved = StubServer.profile("+79180000001");
        // The single name field is split on its words: first word to first_name, second to
        // last_name, third to patronymic.
        assertEquals("Пётр", saved.get("first_name").getAsString());
        assertEquals("Сидоров", saved.get("last_name").getAsString());
        assertEquals("Ильич", saved.get("patronymic").getAsString());
        // The screen shows the birthday as day/month/year with slashes, and the server receives it
        // as day-month-year with dashes.
        assertEquals("20-05-1991", saved.get("birthday").getAsString());
    }

    private static void pick(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) Jobs.dialog();
        // Sets the date directly, then confirms with the positive button, the way a user's tap
        // would, so the field updates.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Jobs.idle(100);
    }
}
