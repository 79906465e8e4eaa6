/*
 * Replaces the profile avatar through the gallery, crop and upload flow, with the storage
 * permission refused on the first try. The test drives every step with the shadow activity: it
 * answers the permission request and feeds the gallery's pick back as an activity result. The crop
 * request is run in a real CropImageActivity, and its result is handed back to the main screen.
 * The picked image is an in-memory PNG served for a content URI, and the upload is confirmed by a
 * toast, the stub's profile and prefs.
 */
package ru.galtavan.android.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import ru.galtavan.android.App;
import ru.galtavan.android.Jobs;
import ru.galtavan.android.R;
import ru.galtavan.android.data.local.PrefsConstants;
import ru.galtavan.android.ui.activity.MainActivity;
import ru.galtavan.android.ui.controllers.ProfileController;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23: a new avatar from the gallery, cropped and uploaded; the first time the storage permission is refused. */
@RunWith(RobolectricTestRunner.class)
public class J23AvatarTest {

    @Rule
    public final TestRule freshApp = Jobs.freshApp();

    @Before
    public void setUp() {
        // Shares J22's sign-in so the profile opens with server data.
        J22ProfileTest.signIn();
    }

    @Test
    public void pickCropAndUploadAnAvatar() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProfileController profile = J22ProfileTest.openProfile(main);
        // The same ShadowActivity queues every intent the screen starts for a result: permission
        // requests, gallery and crop.
        ShadowActivity screen = shadowOf(main);

        // the storage permission refused: nothing is picked
        profile.getView().findViewById(R.id.profile_image_container).performClick();
        Jobs.clickInDialog(main.getString(R.string.gallery));
        // A denied read-storage answer leads only to a toast.
        answerPermission(screen, PackageManager.PERMISSION_DENIED);
        assertEquals("Please grant read storage permission", ShadowToast.getTextOfLatestToast());
        // After the denial, no further activity was started for a result.
        assertEquals(null, screen.getNextStartedActivityForResult());

        // granted: the gallery opens, its picture goes to the crop screen, the crop is uploaded
        profile.getView().findViewById(R.id.profile_image_container).performClick();
        Jobs.clickInDialog(main.getString(R.string.gallery));
        answerPermission(screen, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult gallery = screen.getNextStartedActivityForResult();
        // Once granted, the next started intent opens the gallery with ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/42");
        // Registers a supplier for the URI, so reading it through the content resolver returns the
        // generated PNG.
        shadowOf(main.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(photo()));
        screen.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // Delivering the gallery result makes the screen start the crop activity for a result.
        Intent cropRequest = screen.getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest).create().get();
        // With only create(), the crop activity has already set RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The crop's own result intent goes back to the main screen, which starts the upload.
        screen.receiveResult(cropRequest, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        Jobs.waitUntil("the upload", () -> main.getString(R.string.avatar_uploaded).equals(ShadowToast.getTextOfLatestToast()));
        String avatar = StubServer.profile("+79180000001").get("image").getAsString();
        assertTrue(avatar.startsWith("https://api.delivery-service.example/media/avatars/"));
        // The avatar URL the server stored must also be saved in prefs as USER_AVATAR.
        assertEquals(avatar, App.getPrefs().read(PrefsConstants.USER_AVATAR));
    }

    /** The system's answer to the screen's permission request. */
    private static void answerPermission(ShadowActivity screen, int result) {
        // Takes the next intent started for a result, which must be the permission request, and
        // answers it with a single permission and its result.
        Intent request = screen.getNextStartedActivityForResult().intent;
        screen.receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
        Jobs.idle(100);
    }

    private static byte[] photo() {
        // A 400 by 300 solid-colour bitmap is enough to give the cropper a real image to decode.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
