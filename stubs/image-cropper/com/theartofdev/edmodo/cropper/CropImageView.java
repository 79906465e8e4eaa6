// Stand-in for Android-Image-Cropper's `CropImageView`: only the option types the app passes to CropImage
// (the stand-in CropImageActivity crops without showing a view).
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    private CropImageView() {
    }

    /** Whether the crop window shows guide lines; nothing is shown here, so it changes nothing. */
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    public enum CropShape {
        RECTANGLE, OVAL
    }
}
