/*
 * Helpers for runtime permissions: one reads the parallel permission and grant-result arrays of a
 * request result, and the other shows a snackbar after a denial that can ask again while the
 * system allows it.
 */
package ru.galtavan.android.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;

import ru.galtavan.android.R;

public class PermissionUtils {

    /**
     * Walks both arrays up to the shorter length and returns the grant state of the first matching
     * name; a permission missing from the arrays counts as not granted.
     */
    public static boolean isPermissionGranted(String[] permissions, int[] grantResults, String permission) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (permission.equals(permissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    /**
     * Explains a denied permission. While the system still lets the app ask, the snackbar's OK
     * asks again with requestCode; a persistent snackbar stays until it is acted on.
     */
    public static void displayConditionalPermissionDenialSnackbar(Activity activity, int messageResId, String[] permissions, int requestCode, boolean isPersistent) {
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), messageResId,
                isPersistent ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_LONG);
        boolean canAsk = false;
        // canAsk becomes true if any of the permissions still allows a rationale; the system
        // returns false once the user has chosen never to be asked again, and then the snackbar
        // has no OK action.
        for (String permission : permissions) {
            canAsk |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        if (canAsk) {
            snackbar.setAction(R.string.ok, v -> ActivityCompat.requestPermissions(activity, permissions, requestCode));
        }
        snackbar.show();
    }
}
