/*
 * A Conductor Controller base that, after each change animation ends, records in hasExited whether
 * that change moved this controller off screen.
 */
package ru.galtavan.android.ui.controllers.base;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.ControllerChangeType;

public abstract class RefWatchingController extends Controller {

    private boolean hasExited;

    protected RefWatchingController() {
    }

    protected RefWatchingController(Bundle args) {
        super(args);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onChangeEnded(@NonNull ControllerChangeHandler changeHandler, @NonNull ControllerChangeType changeType) {
        super.onChangeEnded(changeHandler, changeType);
        // isEnter is false for push and pop exits, so the flag turns true after leaving and resets
        // on re-entry.
        hasExited = !changeType.isEnter;
        isDestroyed();
    }
}
