/*
 * Checks push handling end to end: registering the device token with the server, then turning
 * messages into notifications and notifications into screens. The push helper feeds a data map to
 * the messaging service and returns the intent saved in the notification's content PendingIntent.
 * Each fresh MainActivity is then launched with that intent. An order push opens the order, a
 * points push opens the profile, and a push with a link starts a browser view. The final step
 * hands a push intent to an activity that is already running, through newIntent.
 */
package ru.galtavan.android.jobs;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import ru.galtavan.android.App;
import ru.galtavan.android.Jobs;
import ru.galtavan.android.R;
import ru.galtavan.android.data.local.PrefsConstants;
import ru.galtavan.android.service.MyFirebaseInstanceIDService;
import ru.galtavan.android.service.MyFirebaseMessagingService;
import ru.galtavan.android.ui.activity.MainActivity;
import ru.galtavan.android.ui.controllers.BasketController;
import ru.galtavan.android.ui.controllers.PlacesController;
import ru.galtavan.android.ui.controllers.ProfileController;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19: the device registers for pushes; a push shows a notification that opens an order, the profile or a link. */
@RunWith(RobolectricTestRunner.class)
public class J19PushTest {

    @Rule
    public final TestRule freshApp = Jobs.freshApp();

    @Before
    public void setUp() throws Exception {
        Jobs.startServers();
        // an earlier test's registration may have ended with its main looper, the in-flight flag still set
        Field inFlight = MyFirebaseInstanceIDService.class.getDeclaredField("isRegistered");
        inFlight.setAccessible(true);
        inFlight.setBoolean(null, false);
        // A signed-in user, so the app has a user to register the device token for.
        App.getPrefs().write(PrefsConstants.USER_TOKEN, StubServer.tokenFor("+79180000001"));
        App.getPrefs().write(PrefsConstants.CURRENT_POLYGON_ID, "1");
    }

    @Test
    public void pushesOpenTheirScreens() {
        // the main screen registers this installation's token
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The token is read here so the test can check that the stub server received this same
        // value.
        String token = FirebaseInstanceId.getInstance().getToken();
        // The PUSH_REGISTERED pref becoming true is taken as the end of registration.
        Jobs.waitUntil("the device registered", () -> App.getPrefs().readBoolean(PrefsConstants.PUSH_REGISTERED));
        assertTrue(StubServer.deviceRegistered(token));
        // Finishes the first activity so that each later launch starts a new activity from a
        // push's intent.
        first.finish();

        // an order push opens the order
        Intent order = push("{\"alert\":{\"title\":\"Заказ 1003\",\"body\":\"Ваш заказ готовится\"}}", "order", "1003");
        assertEquals("Ваш заказ готовится", shadowOf(notification()).getContentText());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, order).setup().get();
        Jobs.waitUntil("the order screen", () -> Jobs.top(main) instanceof BasketController);
        Jobs.waitUntil("the order's dishes", () -> Jobs.withText(Jobs.top(main).getView(), "Четыре сыра") != null);

        // a points push opens the profile
        Intent points = push("{\"alert\":\"Вам начислено 50 баллов\"}", "point", "7");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), shadowOf(notification()).getContentTitle());
        MainActivity profile = Robolectric.buildActivity(MainActivity.class, points).setup().get();
        assertTrue(Jobs.top(profile) instanceof ProfileController);
        // The wait ends when the points button shows the user's balance from the server.
        Jobs.waitUntil("the points on the profile", () -> Jobs.withText(profile.findViewById(R.id.points_button), "У вас 500 баллов") != null);

        // a push with a link opens the browser
        Intent link = push("{\"alert\":{\"title\":\"Акция\",\"body\":\"Скидки\",\"link\":\"https://delivery-service.example/sale\"}}", "point", null);
        MainActivity browser = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        // The activity starts the browser itself, so its next started intent must be the link's
        // view intent.
        Intent view = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://delivery-service.example/sale", view.getDataString());

        // a push's intent handed to a main screen already running opens its screen there too
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
        Jobs.waitUntil("the places", () -> Jobs.top(running.get()) instanceof PlacesController);
        running.newIntent(points);
        assertTrue(Jobs.top(running.get()) instanceof ProfileController);
    }

    /** Hands a message to the messaging service and returns the intent its notification opens. */
    static Intent push(String aps, String objectType, String objectId) {
        Map<String, String> data = new HashMap<>();
        data.put("aps", aps);
        data.put("object_type", objectType);
        if (objectId != null) data.put("object_id", objectId);
        // A new service is built for each message, so no service state is carried from one push to
        // the next.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
        Jobs.idle(100);
        // The notification's content PendingIntent keeps the intent it wraps, and the shadow
        // returns that saved intent.
        return shadowOf(notification().contentIntent).getSavedIntent();
    }

    public static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads notification id 0, so each call sees whichever notification was last posted under
        // that id.
        return shadowOf(manager).getNotification(0);
    }
}
