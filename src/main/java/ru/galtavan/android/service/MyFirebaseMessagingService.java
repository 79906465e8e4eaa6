/*
 * Turns incoming Firebase data messages into system notifications. onMessageReceived posts the
 * work to App.uiHandler, where the Map overload reads title, body and link from the aps JSON. It
 * then takes the plain path, or the picture path when an image URL is present. Both paths
 * broadcast ACTION_NEW_PUSH locally, build a MainActivity intent whose action and extras depend on
 * object_type, object_id and link, and post notification id 0, so each new push replaces the last.
 * On Android 8 and later, onCreate registers the channel that every builder here names.
 */
package ru.galtavan.android.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONObject;

import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.ui.activity.MainActivity;
import ru.galtavan.android.utils.L;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    public static final String ACTION_NEW_PUSH = "ACTION_NEW_PUSH";
    public static final String ACTION_OPEN_LINK = "ACTION_OPEN_LINK";
    public static final String EXTRA_ID = "EXTRA_ID";
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_LINK_URL = "EXTRA_LINK_URL";
    public static final String EXTRA_ORDER_ID = "EXTRA_ORDER_ID";
    /**
     * Used as the channel id in createChannel and in each builder. On Android 8 and later, a
     * notification naming a channel that was never created is not shown.
     */
    private static final String CHANNEL_ID = "ru.galtavan.android";
    public static final String ACTION_SHOW_PROFILE = "ACTION_SHOW_PROFILE";

    public static void sendNotification(final String givenTitle, final String messageBody, String objectId, String objectType, String link) {
        String title = givenTitle;
        // Only a null title falls back to the app name; an empty string is kept as it is.
        if (title == null) title = App.getInstance().getString(R.string.app_name);
        // Lets in-app listeners react to the push. The message body goes under EXTRA_TITLE, and
        // EXTRA_ID is always 0.
        LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(new Intent(ACTION_NEW_PUSH).putExtra(EXTRA_TITLE, messageBody).putExtra(EXTRA_ID, 0));

        Intent intent = new Intent(App.getInstance(), MainActivity.class);
        // The order id is attached only for object_type "order"; other types with an id attach
        // nothing.
        if (objectId != null && "order".equals(objectType)) {
            intent.putExtra(EXTRA_ORDER_ID, objectId);
        }
        if ("point".equals(objectType)) {
            intent.setAction(ACTION_SHOW_PROFILE);
        }
        // Checked last, so a link wins over "point". With object_type "point" and a link, the
        // action ends up as ACTION_OPEN_LINK.
        if (link != null) {
            intent.setAction(ACTION_OPEN_LINK);
            intent.putExtra(EXTRA_LINK_URL, link);
        }

        // Request code 0 with FLAG_UPDATE_CURRENT means a later intent that matches this one (same
        // component and action) reuses the same PendingIntent and replaces its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(App.getInstance(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(App.getInstance(), CHANNEL_ID);
        builder.setSmallIcon(R.drawable.status_bar_icon).setGroupSummary(true).
                setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentText(messageBody);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody));
        builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

        // With the fixed id 0, each push replaces the notification this app is currently showing
        // under that id.
        notificationManager.notify(0, builder.build());
    }

    @TargetApi(26)
    private static void createChannel() {
        CharSequence name = App.getInstance().getString(R.string.app_name);
        // On Android 8 and later, the channel's importance governs sound and heads-up display, and
        // the builder's priority has no effect there.
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
        channel.setShowBadge(false);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationManager notificationManager =
                (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not duplicate it, so this can run each
        // time the service is created.
        notificationManager.createNotificationChannel(channel);
    }

    public void sendNotification(Map<String, String> data) {
        L.e("sendNotification " + data);
        String title = "";
        String text = "";
        String link = null;
        // A failure anywhere in this block is only printed. Title and text then stay as empty
        // strings and link stays null, and a notification is still posted with them.
        try {
            Aps aps = LoganSquare.parse(data.get("aps"), Aps.class);
            Alert alert = aps.getAlert();
            if (alert != null) {
                text = alert.getBody();
                title = alert.getTitle();
                link = alert.getLink();
            } else {
                // "aps.alert" may be a plain string instead of an object
                text = new JSONObject(data.get("aps")).getString("alert");
                // A plain string alert carries no title or link, so the app name is used and link
                // stays null.
                title = App.getInstance().getString(R.string.app_name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String image = data.get("image");
        String object_id = data.get("object_id");
        String object_type = data.get("object_type");

        // An empty image string is treated like a missing one and takes the plain path.
        if (image != null && !image.isEmpty()) {
            sendNotificationWithImage(title, text, object_id, object_type, image, link);
        } else {
            sendNotification(title, text, object_id, object_type, link);
        }
    }

    public void sendNotificationWithImage(String givenTitle, final String messageBody, String objectId, String objectType, String imageUrl, String link) {

        String title = givenTitle;
        if (title == null) title = App.getInstance().getString(R.string.app_name);
        LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(new Intent(ACTION_NEW_PUSH).putExtra(EXTRA_TITLE, messageBody).putExtra(EXTRA_ID, 0));
        Intent intent = new Intent(App.getInstance(), MainActivity.class);
        if (objectId != null && "order".equals(objectType)) {
            intent.putExtra(EXTRA_ORDER_ID, objectId);
        }
        if ("point".equals(objectType)) {
            intent.setAction(ACTION_SHOW_PROFILE);
        }
        if (link != null) {
            intent.setAction(ACTION_OPEN_LINK);
            intent.putExtra(EXTRA_LINK_URL, link);
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(App.getInstance(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // submit() starts loading the bitmap at its original size and returns at once. The
        // FutureTarget is handed to LoadImageTask below.
        FutureTarget<Bitmap> futureTarget =
                Glide.with(getApplicationContext()).
                        asBitmap().
                        load(imageUrl).
                        submit();


        // Unlike the plain path, no style is set yet; it is added once the bitmap arrives.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(App.getInstance(), CHANNEL_ID);
        builder.setSmallIcon(R.drawable.status_bar_icon).setGroupSummary(true).
                setContentTitle(title)
                .setContentText(messageBody);
        builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent);


        // The notification is posted only from this callback, so nothing is shown until
        // LoadImageTask calls onCompleteTask.
        new LoadImageTask(new LoadImageTask.OnCompleteTack() {
            @Override
            public void onCompleteTask(Bitmap bitmap) {
                NotificationCompat.BigPictureStyle style =
                        new NotificationCompat.BigPictureStyle().bigPicture(bitmap);
                // The summary text shows the body beneath the picture when the notification is
                // expanded.
                style.setSummaryText(messageBody);

                builder.setStyle(style)
                        .setContentText(messageBody);
                NotificationManager notificationManager =
                        (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(0, builder.build());
            }
        }).execute(futureTarget);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Channels exist only from API 26, and createChannel is marked @TargetApi(26), so the call
        // must stay behind this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        // remoteMessage is final so the posted Runnable can read it. The notification is built
        // later, when App.uiHandler runs the Runnable.
        App.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> data = remoteMessage.getData();
                sendNotification(data);
            }
        });
    }
}
