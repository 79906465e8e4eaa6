// Stand-in for Firebase `FirebaseMessagingService` (a push service, not here): the app's subclass gets each
// message in onMessageReceived(); a run or a test delivers it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
