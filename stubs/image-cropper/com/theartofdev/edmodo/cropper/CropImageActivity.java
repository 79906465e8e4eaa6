// Stand-in for Android-Image-Cropper's `CropImageActivity` (no registry serves the library). It shows no crop
// window: it crops the picture at the given uri at once to the largest centred area of the requested aspect
// ratio (an oval crop keeps only the oval, transparent around it), writes it to the cache folder and returns
// that file's uri; a picture that can't be read returns CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    private static final int MAX_SIDE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        try {
            boolean oval = CropImageView.CropShape.OVAL.name().equals(intent.getStringExtra(CropImage.EXTRA_SHAPE));
            Bitmap cropped = crop(decode((Uri) intent.getParcelableExtra(CropImage.EXTRA_SOURCE)), intent.getIntArrayExtra(CropImage.EXTRA_ASPECT));
            if (oval) {
                Bitmap shaped = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                new Canvas(shaped).drawOval(new RectF(0, 0, cropped.getWidth(), cropped.getHeight()), paint);
                cropped = shaped;
            }
            File file = new File(getCacheDir(), "cropped-" + System.currentTimeMillis() + (oval ? ".png" : ".jpg"));
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(oval ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(file)));
        } catch (IOException | RuntimeException e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
        }
        finish();
    }

    /** Reads the picture, halved as often as needed to fit MAX_SIDE. */
    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) options.inSampleSize *= 2;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap picture = BitmapFactory.decodeStream(in, null, options);
            if (picture == null) throw new IOException("not a picture: " + uri);
            return picture;
        }
    }

    private static Bitmap crop(Bitmap picture, int[] aspect) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        if (aspect != null && aspect[0] > 0 && aspect[1] > 0) {
            if ((long) width * aspect[1] > (long) height * aspect[0]) width = height * aspect[0] / aspect[1];
            else height = width * aspect[1] / aspect[0];
        }
        return Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2, (picture.getHeight() - height) / 2, width, height);
    }
}
