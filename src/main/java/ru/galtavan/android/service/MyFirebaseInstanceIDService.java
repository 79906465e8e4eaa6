/*
 * Registers the device's Firebase token with the backend. A token refresh calls the no-argument
 * overload, which fetches the current token and passes it to the one-argument overload. That
 * overload sends the token and stores the outcome in preferences. A static flag stops a second
 * request from starting while one is pending.
 */
package ru.galtavan.android.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.galtavan.android.App;
import ru.galtavan.android.data.local.PrefsConstants;
import ru.galtavan.android.data.remote.ApiFactory;
import ru.galtavan.android.data.remote.model.DeviceGcm;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";
    public static void sendRegistrationToServer(final String token) {
        // Cleared first, so the stored flag reads true only after a successful response.
        App.getPrefs().writeBoolean(PrefsConstants.PUSH_REGISTERED, false);
        final DeviceGcm deviceGcm = new DeviceGcm();
        // The active flag comes from the user's push setting and defaults to true if it was never
        // stored.
        deviceGcm.active = App.getPrefs().readBoolean(PrefsConstants.USER_PUSH_NOTIFICATION, true);
        deviceGcm.registrationId = token;
        // isRegistered is true while a request is pending, and both callbacks clear it. A call
        // made in that window sends nothing.
        if (!isRegistered) {
            isRegistered = true;
            ApiFactory.getService().regDeviceForPush(deviceGcm).enqueue(new Callback<DeviceGcm>() {
                @Override
                public void onResponse(Call<DeviceGcm> call, Response<DeviceGcm> response) {
                    isRegistered = false;
                    // Any non-2xx response, for example 500, stores false.
                    App.getPrefs().writeBoolean(PrefsConstants.PUSH_REGISTERED, response.isSuccessful());
                }

                @Override
                public void onFailure(Call<DeviceGcm> call, Throwable t) {
                    isRegistered = false;
                    App.getPrefs().writeBoolean(PrefsConstants.PUSH_REGISTERED, false);
                }
            });
        }
    }

    @Override
    public void onTokenRefresh() {
        Log.d(TAG, "Refreshed token received");
        sendRegistrationToServer();
    }

    public static void sendRegistrationToServer() {

        sendRegistrationToServer(FirebaseInstanceId.getInstance().getToken());
    }
    static boolean isRegistered;
}
