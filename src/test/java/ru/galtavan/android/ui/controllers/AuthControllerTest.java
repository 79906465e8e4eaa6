/*
 * Robolectric tests of signing in from MainActivity's sign-in menu item against StubServer. They
 * cover an SMS code, a wrong code, VK sign-in that first needs a phone, and Google sign-in that
 * trades a server auth code. setUp starts the servers through Jobs and waits for the first tab.
 * tearDown clears the VK test account and the Google auth code so they cannot affect the next
 * test. The helpers act on whichever controller is on top of the router's backstack, so each step
 * waits until the expected screen is on top before typing or clicking.
 */
package ru.galtavan.android.ui.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bluelinelabs.conductor.Controller;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.vk.sdk.VKSdk;

import org.json.JSONObject;
import org.junit.After;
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
import ru.galtavan.android.data.local.Data;
import ru.galtavan.android.ui.activity.MainActivity;
import stubserver.StubServer;

/**
 * Sign-in through MainActivity's sign-in tab against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthControllerTest {

    @Rule
    public final TestRule freshApp = Jobs.freshApp();

    /**
     * The full form the app is expected to store after the ten digits 9001234567 are typed into
     * the phone field.
     */
    private static final String PHONE = "+79001234567";

    private MainActivity activity;

    @Before
    public void setUp() {
        Jobs.startServers();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The sign-in item is only clicked after the router has a root controller.
        Jobs.waitUntil("the first tab", () -> activity.getRouter().hasRootController());
    }

    @After
    public void tearDown() {
        // These are static test hooks, so they are reset after every test, pass or fail.
        VKSdk.setTestAccount(null, null);
        GoogleSignIn.setServerAuthCodeForTest(null);
    }

    @Test
    public void smsCodeSignsInAndReturns() {
        openSignIn();
        sendCode();
        // StubServer keeps the last SMS code it issued for the phone, so the test types the code
        // the server expects.
        type(R.id.auth_code_editText, StubServer.lastSmsCode(PHONE));
        click(R.id.auth_sign_in_button);
        // Waits on both conditions: leaving AuthController alone could happen before the phone is
        // written to prefs.
        Jobs.waitUntil("signed in and back", () -> !(top() instanceof AuthController) && PHONE.equals(App.getPrefs().read("USER_PHONE")));

        assertEquals(StubServer.tokenFor(PHONE), App.getPrefs().read("USER_TOKEN"));
        assertFalse(App.getPrefs().read("USER_ID").isEmpty());
        // Signing in swaps the menu: the profile item is shown and the sign-in item is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.action_profile).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.action_signin).getVisibility());
    }

    @Test
    public void wrongCodeShowsServerErrorUnderTheField() {
        openSignIn();
        sendCode();
        // Chooses a code sure to differ from the one sent: "1111" if the server sent "0000",
        // otherwise "0000".
        type(R.id.auth_code_editText, "0000".equals(StubServer.lastSmsCode(PHONE)) ? "1111" : "0000");
        click(R.id.auth_sign_in_button);
        TextInputLayout codeLayout = top().getView().findViewById(R.id.auth_code_inputLayout);
        Jobs.waitUntil("the code error", () -> codeLayout.getError() != null);

        // The server's error text is placed on the code field's TextInputLayout, and the user
        // stays on AuthController, signed out.
        assertEquals("Неверный код", codeLayout.getError().toString());
        assertFalse(Data.isLoggedIn());
        assertTrue(top() instanceof AuthController);
    }

    /**
     * A VK account without a phone: the profile screen asks for one, the code step joins it to the
     * account and the VK name reaches the server; the next VK sign-in needs no code.
     */
    @Test
    public void vkSignInAsksPhoneOnceThenSignsInDirectly() throws Exception {
        openSignIn();
        click(R.id.auth_vk_button);
        // With no VK test account set, the button leaves the user on the sign-in screen with no
        // social token stored. read gives "" for a missing value.
        Jobs.idle(500);
        assertTrue(top() instanceof AuthController);
        assertEquals("", App.getPrefs().read("USER_TOKEN_FROM_SOC_AUTH"));

        // A VK account with an id, names and birth date but no phone.
        VKSdk.setTestAccount("vk-token-1", new JSONObject().put("id", 77).put("first_name", "Иван").put("last_name", "Петров").put("bdate", "5.3.1990"));
        click(R.id.auth_vk_button);
        // Having no phone, the VK sign-in leads to ProfileController, which is already filled with
        // the VK first name from prefs.
        Jobs.waitUntil("the profile asking for the phone", () -> top() instanceof ProfileController);
        assertEquals("Иван", App.getPrefs().read("USER_FIRST_NAME"));

        type(R.id.phone_editText, "9001234567");
        click(R.id.next_button);
        // Submitting the phone returns to AuthController for the SMS code step.
        Jobs.waitUntil("the code step", () -> top() instanceof AuthController);
        type(R.id.auth_code_editText, StubServer.lastSmsCode(PHONE));
        click(R.id.auth_sign_in_button);
        // Also waits for the server profile to carry the VK first name, showing the name was sent
        // along with the phone.
        Jobs.waitUntil("signed in, VK name on the server", () -> !(top() instanceof AuthController) && firstNameOnServer().equals("Иван"));
        assertEquals(StubServer.tokenFor(PHONE), App.getPrefs().read("USER_TOKEN"));

        // Signs out and refreshes the menu so the sign-in item is clickable again. This time VK
        // sign-in completes without a code.
        Data.logout();
        activity.updateMenu();
        openSignIn();
        click(R.id.auth_vk_button);
        Jobs.waitUntil("signed in by VK", () -> Data.isLoggedIn() && !(top() instanceof AuthController));
        assertEquals(StubServer.tokenFor(PHONE), App.getPrefs().read("USER_TOKEN"));
    }

    @Test
    public void googleSignInTradesTheServerAuthCode() {
        // Both the Google client hook and the server must know the same auth code before the
        // button is clicked.
        GoogleSignIn.setServerAuthCodeForTest("g-code");
        StubServer.registerGoogleAuthCode("g-code", "ivan@example.com");
        openSignIn();
        click(R.id.auth_google_button);
        // The Google button starts an activity for a result. Feeding RESULT_OK back runs the
        // activity's result handling.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        Jobs.waitUntil("the profile asking for the phone", () -> top() instanceof ProfileController);

        // A social token is stored, but the user is not signed in until a phone is given on the
        // profile screen.
        assertFalse(App.getPrefs().read("USER_TOKEN_FROM_SOC_AUTH").isEmpty());
        assertFalse(Data.isLoggedIn());
    }

    private static String firstNameOnServer() {
        JsonElement name = StubServer.profile(PHONE).get("first_name");
        // A JSON null first name becomes "", so the equals check in the wait never meets a null.
        return name.isJsonNull() ? "" : name.getAsString();
    }

    private void openSignIn() {
        activity.findViewById(R.id.action_signin).performClick();
        Jobs.waitUntil("the sign-in screen", () -> top() instanceof AuthController);
    }

    private void sendCode() {
        type(R.id.phone_editText, "9001234567");
        click(R.id.auth_send_code_button);
        // The code container is looked up once, before waiting; the wait then only watches its
        // visibility.
        View codeStep = top().getView().findViewById(R.id.auth_code_container);
        Jobs.waitUntil("the code step", () -> codeStep.getVisibility() == View.VISIBLE);
    }

    private Controller top() {
        int size = activity.getRouter().getBackstackSize();
        // Null when the backstack is empty. The helpers below dereference top() directly, so they
        // are only called once a screen is known to be shown.
        return size == 0 ? null : activity.getRouter().getBackstack().get(size - 1).controller();
    }

    private void type(int id, String text) {
        ((EditText) top().getView().findViewById(id)).setText(text);
    }

    private void click(int id) {
        top().getView().findViewById(id).performClick();
    }
}
