/*
 * Robolectric tests of BaseActivity behaviour, run through a small host subclass: back presses pop
 * the Conductor router before finishing, a failed request shows a snackbar whose action runs the
 * call again, and a granted location permission lets the device position reach GpsTracker.
 * HostActivity hosts the router in a bare FrameLayout and records each position handed to
 * onDeviceLocation. FlakyCall throws on its own execution, while its clones succeed, so the retry
 * path can be told apart from the first attempt. The tests drain the main looper by hand, and
 * idleUntil adds short sleeps for work finished on another thread.
 */
package ru.galtavan.android.ui.activity;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bluelinelabs.conductor.Conductor;
import com.bluelinelabs.conductor.Controller;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ru.galtavan.android.Jobs;
import ru.galtavan.android.data.remote.RequestRunner;
import ru.galtavan.android.utils.GpsTracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Rule
    public final TestRule freshApp = Jobs.freshApp();

    public static class HostActivity extends BaseActivity {
        /**
         * Positions in the order they were delivered; the GPS test expects exactly one entry after
         * two update requests.
         */
        final List<LatLng> positions = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The base setup runs before the router is assigned below.
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            setContentView(container);
            // Fills BaseActivity's router field, which setRoot, show, onBackPressed and getRouter
            // then use; passing savedInstanceState lets Conductor restore the backstack if the
            // activity is recreated.
            router = Conductor.attachRouter(this, container, savedInstanceState);
        }

        @Override
        public void onDeviceLocation(LatLng latLng) {
            // Keeps BaseActivity's own handling of the position before recording it here.
            super.onDeviceLocation(latLng);
            positions.add(latLng);
        }
    }

    /**
     * A controller with an empty View, so the router can push screens without any layout
     * resources.
     */
    public static class Screen extends Controller {
        @NonNull
        @Override
        protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
            return new View(container.getContext());
        }
    }

    /** Fails with an IOException on the first run, answers "ok" on its clones. */
    static class FlakyCall implements Call<String> {
        /**
         * Fixed at construction; clone passes false, so only the instance the test creates fails.
         */
        final boolean fails;
        /**
         * Set before the throw, so isExecuted reports true even for the failing run.
         */
        boolean executed;

        FlakyCall(boolean fails) {
            this.fails = fails;
        }

        @Override
        public Response<String> execute() throws IOException {
            executed = true;
            // A checked IOException from execute is the failure the test expects to surface as
            // onError.
            if (fails) throw new IOException("нет сети");
            return Response.success("ok");
        }

        /**
         * Never calls the callback, so the test only gets answers if the request runner uses
         * execute or clone().execute.
         */
        @Override
        public void enqueue(Callback<String> callback) {
        }

        @Override
        public boolean isExecuted() {
            return executed;
        }

        @Override
        public void cancel() {
        }

        @Override
        public boolean isCanceled() {
            return false;
        }

        /**
         * Returns a fresh succeeding call whatever this instance's flag is, so a retry built by
         * cloning the failed call answers "ok"; the clone starts with executed false.
         */
        @Override
        public Call<String> clone() {
            return new FlakyCall(false);
        }

        @Override
        public Request request() {
            // A fixed request for any code that inspects the call; nothing is sent over the
            // network.
            return new Request.Builder().url("https://api.delivery-service.example/api/mobile/").build();
        }

        @Override
        public Timeout timeout() {
            return Timeout.NONE;
        }
    }

    /**
     * Polls at most 200 times with 10 ms sleeps, about two seconds in all, and returns quietly on
     * timeout, leaving the caller's assertions to fail. The sleep gives background threads time,
     * and idle runs whatever they posted to the main looper.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void backPopsTheRouterBeforeClosingTheActivity() {
        // setup() takes the activity through create, start and resume, so onCreate has attached
        // the router.
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        activity.setRoot(new Screen());
        activity.show(new Screen());
        // Lets the pending push transactions finish before counting: root plus one shown screen
        // gives 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.getRouter().getBackstackSize());

        // The first back press only pops the router, leaving the root. The second, with nothing
        // left to pop, finishes the activity.
        activity.onBackPressed();
        assertEquals(1, activity.getRouter().getBackstackSize());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedRequestShowsSnackbarWhoseRetryRepeatsIt() throws Exception {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        List<String> answers = new ArrayList<>();
        List<String> errors = new ArrayList<>();
        activity.executeRequest(new FlakyCall(true), new RequestRunner.OnResponseListener<String>() {
            @Override
            public void onResponse(RequestRunner.Response<String> response) {
                answers.add(response.data);
            }

            @Override
            public void onError(RequestRunner.Error error) {
                errors.add(error.message);
            }
        });
        // The error callback arrives from the request thread. One more idle lets the snackbar
        // posted after it become shown.
        idleUntil(() -> !errors.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, errors.size());
        // The Material snackbar's action view exists only when a snackbar with an action is on
        // screen.
        View retry = activity.findViewById(com.google.android.material.R.id.snackbar_action);
        assertNotNull(retry);
        assertTrue(retry.isShown());

        // The retry must produce the clone's "ok". Waiting on answers shows the request really ran
        // again.
        retry.performClick();
        idleUntil(() -> !answers.isEmpty());
        assertEquals("ok", answers.get(0));
        // Leaves no snackbar showing when the test ends.
        activity.dismissSnackbar();
    }

    @Test
    public void devicePositionReachesGpsTrackerOnceLocationIsAllowed() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // With no permission granted, the update only asks for ACCESS_FINE_LOCATION and delivers
        // no position.
        activity.updateGpsLocation(true);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Grants the permission and gives the shadow LocationManager a last known GPS fix for the
        // second update to read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.04);
        fix.setLongitude(38.97);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        activity.updateGpsLocation(true);
        // Runs any delivery posted to the main thread before counting positions.
        shadowOf(Looper.getMainLooper()).idle();

        // One entry, because the first update, made before the grant, delivered nothing.
        assertEquals(1, activity.positions.size());
        assertEquals(45.04, GpsTracker.getLatitude(), 1e-9);
        // Distance from the point just delivered, checked as 0 km within 0.001 km, that is 1 m.
        assertEquals(0, GpsTracker.getDistanceInKm(45.04, 38.97), 0.001);
    }
}
