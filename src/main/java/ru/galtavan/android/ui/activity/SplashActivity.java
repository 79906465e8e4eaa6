/*
 * Forwards straight to MapActivity in location-choosing mode with the back action hidden, clearing
 * the task so the splash is not kept, then finishes.
 */
package ru.galtavan.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MapActivity.class)
                .putExtra(MapActivity.EXTRA_CHOOSE_LOCATION, true)
                .putExtra(MapActivity.EXTRA_HIDE_BACK, true)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
