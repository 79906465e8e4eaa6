// Stand-in for Android-Image-Cropper's `CropImage` (no registry serves the library): builds the intent for
// CropImageActivity and reads its result.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_SHAPE = "CROP_IMAGE_EXTRA_SHAPE";
    static final String EXTRA_ASPECT = "CROP_IMAGE_EXTRA_ASPECT";
    static final String EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";
    static final String EXTRA_ERROR = "CROP_IMAGE_EXTRA_ERROR";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** Null when the crop was cancelled and came back without data. */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) return null;
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT), (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    public static final class ActivityBuilder {
        private final Uri source;
        private CropImageView.CropShape shape = CropImageView.CropShape.RECTANGLE;
        private int[] aspect;

        ActivityBuilder(Uri source) {
            this.source = source;
        }

        /**
         * Ignored here: the guidelines choice is dropped, while the library's builder keeps it for
         * its crop window.
         */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape shape) {
            this.shape = shape;
            return this;
        }

        public ActivityBuilder setAspectRatio(int x, int y) {
            aspect = new int[]{x, y};
            return this;
        }

        public Intent getIntent(Context context, Class<?> cls) {
            Intent intent = new Intent(context, cls).putExtra(EXTRA_SOURCE, source).putExtra(EXTRA_SHAPE, shape.name());
            return aspect == null ? intent : intent.putExtra(EXTRA_ASPECT, aspect);
        }
    }

    /**
     * Carries only the uri and error, not the library's original uri, crop rectangle or rotation.
     */
    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
