/*
 * Robolectric test that feeds the cropper a 300×200 PNG from the cache dir with the avatar
 * options: no guidelines, an oval shape and aspect 3:3. It checks that the activity, after create
 * alone, is finishing with RESULT_OK. The result must be a 200×200 PNG file.
 */
package com.theartofdev.edmodo.cropper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import ru.galtavan.android.Jobs;

/** The avatar crop as ProfileController asks for it: an oval of aspect 3:3 from a camera or gallery picture. */
@RunWith(RobolectricTestRunner.class)
public class CropImageActivityTest {

    @Rule
    public final TestRule freshApp = Jobs.freshApp();

    @Test
    public void cropsTheCentredSquareToAnOvalFile() throws Exception {
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // The picture is wider than tall, so the 3:3 crop is limited by the height: the largest
        // square is 200×200, the size asserted below.
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(source)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = CropImage.activity(Uri.fromFile(source))
                .setGuidelines(CropImageView.Guidelines.OFF)
                .setCropShape(CropImageView.CropShape.OVAL)
                .setAspectRatio(3, 3)
                .getIntent(RuntimeEnvironment.getApplication(), CropImageActivity.class);

        // Only create is run, so the asserts expect the crop to be done and the activity finishing
        // by then, without start, resume or any tap.
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, intent).create().get();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // CropImage.getActivityResult reads the result intent; its URI is a file path that
        // BitmapFactory decodes directly.
        Uri cropped = CropImage.getActivityResult(shadowOf(activity).getResultIntent()).getUri();
        Bitmap result = BitmapFactory.decodeFile(cropped.getPath());
        assertTrue(cropped.getPath().endsWith(".png"));                         // an oval keeps its transparent corners
        assertEquals(200, result.getWidth());
        assertEquals(200, result.getHeight());
    }
}
