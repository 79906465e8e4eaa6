/*
 * Drives the profile screen of MainActivity against the stub server for users in different states.
 * setUp signs in through J22ProfileTest, and profileOf then replaces the stored user token with
 * the stub server's token for another phone before building the activity, so the profile loads
 * that user's data. The camera test drives the lifecycle by hand: it takes the capture request,
 * recreates the screen from parcelled saved state, writes the picture itself, sends it through the
 * crop activity and, with the token expired, expects the upload to be refused.
 */
package ru.galtavan.android.ui.controllers;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import ru.galtavan.android.App;
import ru.galtavan.android.Jobs;
import ru.galtavan.android.R;
import ru.galtavan.android.data.local.PrefsConstants;
import ru.galtavan.android.jobs.J22ProfileTest;
import ru.galtavan.android.ui.activity.MainActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile's branches behind J22-J26: other users' states, the camera, a refused upload. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest {

    @Rule
    public final TestRule freshApp = Jobs.freshApp();

    @Before
    public void setUp() {
        J22ProfileTest.signIn();
    }

    /**
     * The token must be written before buildActivity; otherwise the screen would load the
     * signed-in user instead of the user for this phone.
     */
    private static MainActivity profileOf(String phone) {
        App.getPrefs().write(PrefsConstants.USER_TOKEN, StubServer.tokenFor(phone));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        J22ProfileTest.openProfile(main);
        return main;
    }

    @Test
    public void noPointsAndNoAddresses() {
        MainActivity main = profileOf("+79180000003");
        View profile = Jobs.top(main).getView();
        // A points button showing the how-to-get hint is what marks this user as having no points.
        assertEquals(main.getString(R.string.hint_points_how_to_get), ((Button) profile.findViewById(R.id.points_button)).getText().toString());
        profile.findViewById(R.id.my_addresses_card_view).performClick();
        // Opening the address list pushes a new controller, so the wait reads Jobs.top afresh each
        // time.
        Jobs.waitUntil("the empty list", () -> Jobs.withText(Jobs.top(main).getView(), main.getString(R.string.addresses_screen_is_empty)) != null);
    }

    @Test
    public void aFriendsCodeIsAskedOnce() {
        MainActivity main = profileOf("+79180000002");
        Jobs.top(main).getView().findViewById(R.id.points_button).performClick();
        Jobs.idle(500);
        // The how-to-get screen is the first controller in the backstack of the first child router
        // of FoodForPointsController; the cast fails if the points button opened something else.
        View howToGet = ((FoodForPointsController) Jobs.top(main)).getChildRouters().get(0).getBackstack().get(0).controller().getView();
        assertEquals("У вас 50 баллов", ((TextView) howToGet.findViewById(R.id.points_textView)).getText().toString());
        // The hidden promo-code container is what the test takes as the friend's code not being
        // asked for a second time.
        assertEquals(View.GONE, howToGet.findViewById(R.id.promo_code_container).getVisibility());
    }

    @Test
    public void aCameraPictureWhoseUploadIsRefused() throws Exception {
        // Grants the camera permission up front, so choosing the camera can go straight to the
        // capture request that is read next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The ActivityController is kept, not just the activity, because pause, stop, save and
        // destroy are driven by hand below.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        J22ProfileTest.openProfile(app.get());
        Jobs.top(app.get()).getView().findViewById(R.id.profile_image_container).performClick();
        Jobs.clickInDialog(app.get().getString(R.string.camera));
        // The capture request is read before teardown; it carries the output Uri the picture must
        // be written to.
        ShadowActivity.IntentForResult camera = shadowOf(app.get()).getNextStartedActivityForResult();

        // the system ends the app's screen while the camera app runs, keeping its saved state
        // as a parcel, and makes it anew from it; the camera app writes its picture where it was
        // asked to
        Bundle saved = new Bundle();
        app.pause().stop().saveInstanceState(saved);
        // The saved Bundle is written to a Parcel and read back after rewinding, so only state
        // that survives parcelling reaches the new screen.
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        app.destroy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup(Bundle.CREATOR.createFromParcel(parcel)).get();
        ShadowActivity screen = shadowOf(main);
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra("output");
        assertEquals("ru.galtavan.android.provider", output.getAuthority());
        // The file name is the Uri's last path segment, placed in the external pictures directory;
        // this is where the test expects the provider's Uri to point.
        File picture = new File(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result goes to the recreated screen with null data, since the picture was written to
        // the requested output instead.
        screen.receiveResult(camera.intent, Activity.RESULT_OK, null);

        // The capture result makes the screen start the crop activity; that request is run through
        // a real CropImageActivity.
        Intent cropRequest = screen.getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // the session has run out meanwhile
        App.getPrefs().write(PrefsConstants.USER_TOKEN, "expired");
        // The crop result reaches the screen only after the token has been replaced, so the upload
        // runs with an expired session.
        screen.receiveResult(cropRequest, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        Jobs.waitUntil("the refusal", () -> main.getString(R.string.avatar_fail).equals(ShadowToast.getTextOfLatestToast()));
        // The stub server's profile for this phone still has a JSON null image, so the refused
        // upload changed nothing.
        assertTrue(StubServer.profile("+79180000001").get("image").isJsonNull());
    }
}
