/*
 * Robolectric tests of the push service, split into three separate cases. In the first, a
 * refreshed token ends with the device registered on the stub server and a flag set in the prefs.
 * In the second, a push with a picture and an order reference posts a notification with the
 * picture and an order-id extra. In the third, a push whose "aps" field is not JSON still posts a
 * notification, with empty text and no order id. J19PushTest.notification supplies the posted
 * notification.
 */
package ru.galtavan.android.service;

import android.app.Notification;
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

import java.util.HashMap;
import java.util.Map;

import ru.galtavan.android.App;
import ru.galtavan.android.Jobs;
import ru.galtavan.android.data.local.PrefsConstants;
import ru.galtavan.android.jobs.J19PushTest;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push rules behind J19: a refreshed token registers, a picture push waits for its picture, a broken payload still notifies. */
@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {

    @Rule
    public final TestRule freshApp = Jobs.freshApp();

    /**
     * A fresh messaging service is built before every test.
     */
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() {
        Jobs.startServers();
        // The static flag is shared across tests, so it is cleared to make each registration start
        // from scratch.
        MyFirebaseInstanceIDService.isRegistered = false;
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    @Test
    public void aRefreshedTokenIsRegistered() {
        // Clears Firebase's stored instance id, so the refresh below yields a new token.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.google.firebase.iid", 0).edit().clear().commit();
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        // Registration finishes asynchronously; the PUSH_REGISTERED pref marks the end, and only
        // then is the server checked for this token.
        Jobs.waitUntil("the registration", () -> App.getPrefs().readBoolean(PrefsConstants.PUSH_REGISTERED));
        assertTrue(StubServer.deviceRegistered(token));
    }

    @Test
    public void aPicturePushShowsItsPicture() {
        Map<String, String> data = new HashMap<>();
        // The alert's title and body sit inside the "aps" JSON string; the body becomes the
        // notification text.
        data.put("aps", "{\"alert\":{\"title\":\"Новое меню\",\"body\":\"Попробуйте\"}}");
        data.put("image", "https://api.delivery-service.example/media/news/1.png");
        // The order type with id 1001 must come out as the order-id extra on the notification's
        // intent.
        data.put("object_type", "order");
        data.put("object_id", "1001");
        service.onMessageReceived(new RemoteMessage(data));
        // The notification appears only after the picture loads, so the test waits for it.
        Jobs.waitUntil("the notification", () -> J19PushTest.notification() != null);
        Notification notification = J19PushTest.notification();
        assertNotNull(shadowOf(notification).getBigPicture());
        assertEquals("Попробуйте", shadowOf(notification).getContentText());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("1001", open.getStringExtra(MyFirebaseMessagingService.EXTRA_ORDER_ID));
        // The tap intent has no action, only the order-id extra.
        assertNull(open.getAction());
    }

    @Test
    public void aBrokenPushStillNotifies() {
        Map<String, String> data = new HashMap<>();
        // A payload that cannot be parsed must still produce a notification and must not throw.
        data.put("aps", "not json");
        service.onMessageReceived(new RemoteMessage(data));
        Jobs.idle(100);
        Notification notification = J19PushTest.notification();
        // With no parsed body, the text is the empty string.
        assertEquals("", shadowOf(notification).getContentText().toString());
        assertFalse(shadowOf(notification.contentIntent).getSavedIntent().hasExtra(MyFirebaseMessagingService.EXTRA_ORDER_ID));
    }

}
