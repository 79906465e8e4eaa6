/*
 * Shared base that subclasses extend and that sets up three flows. Navigation goes through router,
 * which show, showWithoutAnimation, setRoot and onBackPressed use once a subclass has assigned it.
 * Requests go to RequestRunner together with tasksRecord; when progress is wanted, this activity
 * serves as the listener, showing a dimmed spinner overlay and an error snackbar. Location moves
 * from the fused provider through onDeviceLocation into GpsTracker, after a permission prompt when
 * the caller allows one.
 */
package ru.galtavan.android.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;

import retrofit2.Call;

import ru.galtavan.android.R;
import ru.galtavan.android.data.remote.RequestRunner;
import ru.galtavan.android.utils.GpsTracker;
import ru.galtavan.android.utils.TasksRecord;

/**
 * Base of the app's activities: hosts the Conductor router (subclasses attach it), runs requests
 * with a progress overlay and an error snackbar, and reports the device position.
 */
public abstract class BaseActivity extends AppCompatActivity implements RequestRunner.OnProgressListener {

    /**
     * Passed to requestPermissions and checked in onRequestPermissionsResult, so only the result
     * of this request triggers a new location update.
     */
    private static final int GPS_PERMISSION_REQUEST_CODE = 101;

    /**
     * Built from the runtime class, so each subclass gets its own simple name.
     */
    protected final String TAG = getClass().getSimpleName();

    protected Router router;

    /**
     * Attached while the activity is resumed, so request callbacks wait for a visible screen.
     */
    private final TasksRecord<BaseActivity> tasksRecord = new TasksRecord<>();

    private FrameLayout progressView;
    private Snackbar snackbar;

    public Router getRouter() {
        return router;
    }

    public Context getContext() {
        return this;
    }

    public TasksRecord<BaseActivity> getTasksRecord() {
        return tasksRecord;
    }

    @Override
    protected void onResume() {
        super.onResume();
        tasksRecord.attach(this);
    }

    @Override
    protected void onPause() {
        // Detached first in onPause, mirroring the attach in onResume, so the record points at
        // this activity only between those two calls.
        tasksRecord.detach();
        super.onPause();
    }

    /**
     * Back goes to the router first; the activity handles it once the router has nothing to pop.
     */
    @Override
    public void onBackPressed() {
        // When the router hasn't been assigned yet, the default back handling of the activity
        // applies.
        if (router == null || !router.handleBack()) {
            super.onBackPressed();
        }
    }

    public void show(Controller controller) {
        // One handler serves both push and pop, so the screen slides in and slides back out the
        // same way.
        HorizontalChangeHandler changeHandler = new HorizontalChangeHandler();
        // The tag is the controller's simple class name, so two instances of the same class share
        // a tag.
        router.pushController(RouterTransaction.with(controller)
                .tag(controller.getClass().getSimpleName())
                .pushChangeHandler(changeHandler)
                .popChangeHandler(changeHandler));
    }

    public void showWithoutAnimation(Controller controller) {
        router.pushController(RouterTransaction.with(controller)
                .tag(controller.getClass().getSimpleName()));
    }

    public void setRoot(Controller controller) {
        // Replaces the router's whole back stack with this one controller, without a change
        // handler.
        router.setRoot(RouterTransaction.with(controller)
                .tag(controller.getClass().getSimpleName()));
    }

    public <T> void executeRequest(Call<T> call, RequestRunner.OnResponseListener<T> onResponseListener) {
        // Uses this activity's own record; the four-argument overload lets a caller pass a
        // different record.
        executeRequest(tasksRecord, call, onResponseListener, true);
    }

    public <T> void executeRequestWithoutProgress(Call<T> call, RequestRunner.OnResponseListener<T> onResponseListener) {
        executeRequest(tasksRecord, call, onResponseListener, false);
    }

    /**
     * With showProgress this activity is the progress listener: overlay while the call runs, a
     * snackbar (with retry when offered) when it fails.
     */
    public <T> void executeRequest(TasksRecord tasksRecord, Call<T> call, RequestRunner.OnResponseListener<T> onResponseListener, boolean showProgress) {
        // Without showProgress, no listener is passed, so this activity's overlay and snackbar
        // methods are not handed to the runner for that call.
        RequestRunner.executeRequest(tasksRecord, call, onResponseListener, showProgress ? this : null);
    }

    @Override
    public void onShowProgress() {
        ViewGroup content = findViewById(android.R.id.content);
        // The overlay is built lazily and built again when it is no longer a child of the content
        // frame; otherwise repeated calls reuse one view.
        if (progressView == null || progressView.getParent() != content) {
            progressView = new FrameLayout(this);
            // Alpha 64 of 255 gives a light dim of about 25% black.
            progressView.setBackgroundColor(Color.argb(64, 0, 0, 0));
            // swallows touches while a request runs
            progressView.setClickable(true);
            progressView.addView(new ProgressBar(this), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            content.addView(progressView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Brought to the front on every show, so views added to the content frame after the
        // overlay don't cover it.
        progressView.bringToFront();
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHideProgress() {
        hideProgress();
    }

    public void hideProgress() {
        // Hidden rather than removed, so the next onShowProgress reuses the same view.
        if (progressView != null) progressView.setVisibility(View.GONE);
    }

    @Override
    public void onShowError(RequestRunner.Error error, RequestRunner.OnRetryListener retryListener) {
        // Only one snackbar exists at a time: an earlier one is dismissed before the new error
        // appears.
        dismissSnackbar();
        String message = error.message != null ? error.message : getString(R.string.error_try_again);
        snackbar = Snackbar.make(findViewById(android.R.id.content), message,
                retryListener != null ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_LONG);
        if (retryListener != null) {
            snackbar.setAction(R.string.ui_retry, v -> retryListener.onRetry());
        }
        snackbar.show();
    }

    /**
     * No extra handling happens here; feedback for this activity comes from onShowError, and
     * subclasses may override this method.
     */
    @Override
    public void onError(RequestRunner.Error error) {
    }

    public void dismissSnackbar() {
        if (snackbar != null) {
            snackbar.dismiss();
            // Cleared so that dismissSnackbar does nothing until the next error.
            snackbar = null;
        }
    }

    /**
     * Asks the location provider for the device's last position and passes it to
     * onDeviceLocation. Without the location permission it asks for it when requestPermission
     * is set (a grant repeats the update) and otherwise does nothing.
     */
    public void updateGpsLocation(boolean requestPermission) {
        // Only fine location is checked and requested.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (requestPermission) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, GPS_PERMISSION_REQUEST_CODE);
            }
            return;
        }
        // getLastLocation can succeed with a null location when no fix is cached, and then
        // onDeviceLocation isn't called. The listener is tied to this activity, so Play services
        // drops it when the activity stops.
        LocationServices.getFusedLocationProviderClient(this).getLastLocation()
                .addOnSuccessListener(this, location -> {
                    if (location != null) {
                        onDeviceLocation(new LatLng(location.getLatitude(), location.getLongitude()));
                    }
                });
    }

    /**
     * Subclasses that override this call super, which keeps GpsTracker's position current.
     */
    public void onDeviceLocation(LatLng latLng) {
        if (latLng != null) {
            GpsTracker.setLocation(latLng.latitude, latLng.longitude);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults means the prompt was cancelled. The repeat call passes false
        // because the permission is now held, so no second prompt can follow.
        if (requestCode == GPS_PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            updateGpsLocation(false);
        }
    }
}
