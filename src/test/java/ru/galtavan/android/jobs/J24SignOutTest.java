/*
 * Robolectric test of signing out from the profile's exit button. The user is signed in before
 * MainActivity is built, and the profile is opened through J22ProfileTest's helper. The exit
 * button is clicked twice, each time answered in the confirmation dialog. The first click is
 * cancelled and nothing changes; the second is confirmed and the auth screen takes over.
 */
package ru.galtavan.android.jobs;

import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.galtavan.android.Jobs;
import ru.galtavan.android.R;
import ru.galtavan.android.data.local.Data;
import ru.galtavan.android.ui.activity.MainActivity;
import ru.galtavan.android.ui.controllers.AuthController;
import ru.galtavan.android.ui.controllers.ProfileController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** J24: sign out from the profile; the first answer "cancel" keeps the user signed in. */
@RunWith(RobolectricTestRunner.class)
public class J24SignOutTest {

    @Rule
    public final TestRule freshApp = Jobs.freshApp();

    @Before
    public void setUp() {
        // Runs before the activity is built, so MainActivity starts in the signed-in state and
        // shows the signed-in bottom bar.
        J22ProfileTest.signIn();
    }

    @Test
    public void signOut() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProfileController profile = J22ProfileTest.openProfile(main);

        profile.getView().findViewById(R.id.exit_imageView).performClick();
        Jobs.clickInDialog(main.getString(R.string.cancel));
        // assertSame checks that the very same controller instance is still on top, so cancelling
        // neither pushed nor replaced anything.
        assertSame(profile, Jobs.top(main));
        assertTrue(Data.isLoggedIn());

        profile.getView().findViewById(R.id.exit_imageView).performClick();
        Jobs.clickInDialog(main.getString(R.string.yes));
        assertTrue(Jobs.top(main) instanceof AuthController);
        // A backstack of exactly 1 means the auth controller replaced the whole stack instead of
        // being pushed above the profile, so Back cannot return to it.
        assertEquals(1, main.getRouter().getBackstackSize());
        assertFalse(Data.isLoggedIn());
        // The bottom bar changes with the session: sign-in becomes visible and history is hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.action_signin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.action_history).getVisibility());
    }
}
