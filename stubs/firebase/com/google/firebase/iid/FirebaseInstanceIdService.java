// Stand-in for Firebase `FirebaseInstanceIdService`: the app's subclass hears of a new token in onTokenRefresh();
// no push service calls it here, so a run or a test does.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
