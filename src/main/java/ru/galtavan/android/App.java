package ru.galtavan.android;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.galtavan.android.data.local.DeliveryCoefPlaceCheck;
import ru.galtavan.android.data.manager.AnalyticsManager;
import ru.galtavan.android.utils.Prefs;

/**
 * The application: the process-wide context, the default prefs and the state the screens share.
 */
public class App extends Application {

    /**
     * These statics are set only in onCreate and last as long as the process. The public flags
     * below start false, and the set starts empty, on every new process.
     */
    private static App instance;
    private static Prefs prefs;
    private static ExecutorService executor;
    // a placeholder: there is no AppMetrica account here, so nothing is sent
    private static final String METRICA_API_KEY = "00000000-0000-0000-0000-000000000000";

    /**
     * Reports the screens' actions to Firebase and AppMetrica.
     */
    public static AnalyticsManager analyticsManager;

    /**
     * Main-thread handler for posting results of background work.
     */
    public static Handler uiHandler;

    /**
     * Pickup (true) or courier delivery (false) mode of the lists and the basket.
     */
    public static boolean isPickup;
    /**
     * Whether the chosen point lies in a delivery polygon; set by MapActivity.
     */
    public static boolean polygonFound;
    public static boolean deliveryCoefCheck;
    /**
     * Places whose raised delivery coefficient was already shown for the current polygon.
     */
    public static Set<DeliveryCoefPlaceCheck> visitedInstitutionsWithDeliveryCoef = new HashSet<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so that getInstance works from here on. Before onCreate runs, every static
        // getter in this class returns null.
        instance = this;
        prefs = new Prefs(this, "prefs");
        uiHandler = new Handler(Looper.getMainLooper());
        // A cached pool creates threads on demand and reuses idle ones. It has no upper bound on
        // its thread count.
        executor = Executors.newCachedThreadPool();
        YandexMetrica.activate(this, YandexMetricaConfig.newConfigBuilder(METRICA_API_KEY).withStatisticsSending(false).build());
        // This runs after metrica activation, so the manager can report to both services from its
        // first event.
        analyticsManager = new AnalyticsManager(FirebaseAnalytics.getInstance(this));
    }

    /**
     * Null until onCreate has run.
     */
    public static App getInstance() {
        return instance;
    }

    public static Prefs getPrefs() {
        return prefs;
    }

    /**
     * Background threads for blocking calls.
     */
    public static Executor getExecutor() {
        // Exposed only as an Executor, so callers can submit work but cannot shut the shared pool
        // down.
        return executor;
    }
}
