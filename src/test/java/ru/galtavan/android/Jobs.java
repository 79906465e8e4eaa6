package ru.galtavan.android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.bumptech.glide.Glide;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import ru.galtavan.android.data.local.BasketManager;
import ru.galtavan.android.data.local.Cache;
import ru.galtavan.android.data.local.Storage;
import ru.galtavan.android.data.remote.ApiFactory;
import ru.galtavan.android.data.remote.ApiFactoryDaData;
import ru.galtavan.android.utils.GpsTracker;
import ru.galtavan.android.utils.SocialNetworksHelper;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the job tests and the start command: servers, device position, following the app. */
public final class Jobs {
    private Jobs() {
    }

    /** Starts the stand-in servers (once) with a fresh copy of the seed. */
    public static void startServers() {
        StubServer.start();
        // reset runs on every call, so data changed by an earlier test is never seen by the next.
        StubServer.reset();
    }

    /**
     * Each test starts as a new process of the app would, on a new device: what the app keeps in statics
     * (flags, caches, the basket's store) is reset, whatever class ran before. And it ends what the test leaves
     * running, so that nothing of it runs while the next test sets its application up: the app's requests still
     * on the way are let in, then its screens and dialogs are closed (their windows and pending frames go with
     * them) and Glide stops and starts anew.
     */
    public static TestRule freshApp() {
        return new ExternalResource() {
            @Override
            protected void before() {
                // Every static the app keeps across screens goes back to its process-start value;
                // a new static in App, Cache or Storage needs a line here, or tests start to
                // depend on their order.
                App.isPickup = false;
                App.polygonFound = false;
                App.deliveryCoefCheck = false;
                App.visitedInstitutionsWithDeliveryCoef.clear();
                BasketManager.clear();
                BasketManager.Summary.clear();
                Storage.Venues.clear();
                Cache.topCategories = null;
                Cache.currentOrderHistory = null;
                Cache.stickersByTopCategoryMap.clear();
                Cache.categoriesByTopCategoryMap.clear();
                Cache.maxOrderCostByTopCategoryMap.clear();
                Cache.filterByTopCategoryMap.clear();
                Cache.searchQueryByTopCategoryMap.clear();
                ReflectionHelpers.setStaticField(Cache.class, "anteyCenter", null);
                Cache.aboutCompany = null;
                Cache.institutionsForPickup.clear();
                Cache.institutionsForDelivery.clear();
                Cache.currentMyAddress = null;
                Cache.newMyAddress = null;
                SocialNetworksHelper.user = null;
                ReflectionHelpers.setStaticField(GpsTracker.class, "known", false);
            }

            @Override
            protected void after() {
                // Must come before closing anything: requests are let finish first, so no answer
                // reaches a closed screen. A response can post more main-looper work, so both
                // clients and the looper are checked in the same pass.
                waitUntil("the app's requests", () -> quiet(ApiFactory.class) && quiet(ApiFactoryDaData.class)
                        && shadowOf(Looper.getMainLooper()).isIdle());
                // Iterates a copy, so dismissing cannot change the list under the loop.
                for (Dialog dialog : new ArrayList<>(ShadowDialog.getShownDialogs())) dialog.dismiss();
                List<Activity> open = new ArrayList<>();
                // Every stage except DESTROYED, so paused or stopped activities behind the top one
                // are closed too.
                for (Stage stage : Stage.values()) {
                    if (stage != Stage.DESTROYED) open.addAll(ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage));
                }
                for (Activity activity : open) {
                    // Only activities built through a Robolectric controller have one; the others
                    // are skipped. close() takes an activity through pause, stop and destroy.
                    ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
                    if (controller != null) controller.close();
                }
                // Glide keeps a process-wide instance with its own threads and caches; tearing it
                // down makes the next test build a new one.
                Glide.tearDown();
            }
        };
    }

    /** Whether the HTTP client of an API factory has no call running. */
    private static boolean quiet(Class<?> factory) {
        OkHttpClient client = ReflectionHelpers.getStaticField(factory, "sClient");
        // A factory that never built its client has no calls running.
        return client == null || client.dispatcher().runningCallsCount() == 0;
    }

    /** Grants the location permission and sets the device position the Android way. */
    public static void setDevicePosition(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        // Stamped with the current wall and elapsed time, so code that checks a fix's age sees it
        // as fresh.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
    }

    /** Runs the main looper (and its clock) until the condition holds: network answers arrive on other threads. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // 20 s of real time, not looper time: answers come from network threads, which only real
        // time moves on.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Each turn advances the main looper's clock 50 ms, running posted work and timers due
            // by then.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            // Checked after the condition, so a condition met on the last turn still passes.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                // A short real sleep gives the network threads time to deliver.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper run for a while (animations, posted work). */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The activity that `from` started, built and shown. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the started intent off the queue, so the next call sees the one started after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume and makes the activity visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The shown texts under a view, depth first. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** The first shown view under root whose text is the given one. */
    public static TextView withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares characters, so spanned text or another CharSequence type still
        // matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The controller on top of an activity's router, null when it has none. */
    public static Controller top(ru.galtavan.android.ui.activity.BaseActivity activity) {
        Router router = activity.getRouter();
        int size = router.getBackstackSize();
        // The backstack runs bottom to top, so its last entry is the top controller.
        return size == 0 ? null : router.getBackstack().get(size - 1).controller();
    }

    /** The shown dialog last opened, or null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed; then the result is null.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Clicks the button with the given text in the shown dialog. */
    public static void clickInDialog(String text) {
        Dialog dialog = dialog();
        assertNotNull("no dialog", dialog);
        TextView button = withText(dialog.getWindow().getDecorView(), text);
        assertNotNull("no button " + text + " in " + texts(dialog.getWindow().getDecorView()), button);
        button.performClick();
        // 300 ms lets the click's posted work and any dismissal run.
        idle(300);
    }

    /** The list row (a direct child of the list) that shows the given text. */
    public static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Searches each row's whole subtree, but returns the row itself.
            if (withText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }

    /** Scrolls the list until a row shows the given text; that row, or null when none does. */
    public static View scrollTo(androidx.recyclerview.widget.RecyclerView list, String text) {
        // At most one scroll per item, in order from position 0; the 100 ms idle lets the list lay
        // out the new rows before the next look.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View found = row(list, text);
            if (found != null) return found;
            list.scrollToPosition(i);
            idle(100);
        }
        // One more look after the last scroll.
        return row(list, text);
    }

    /** Clicks a view as a finger can: it must be shown and enabled. */
    public static void tap(View view) {
        assertNotNull(view);
        // isShown needs this view and all its ancestors visible; performClick alone would also
        // click hidden or disabled views.
        if (!view.isShown() || !view.isEnabled()) throw new AssertionError("not shown or not enabled: " + view);
        view.performClick();
    }
}
