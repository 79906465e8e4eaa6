/*
 * Reports named user actions to two analytics services at once. Firebase Analytics is reached
 * through the instance passed to the constructor, and YandexMetrica through its static API. Each
 * public method fans one call out to a private sender for each service.
 */
package ru.galtavan.android.data.manager;

import android.os.Bundle;
import android.util.Log;

import com.facebook.login.widget.ProfilePictureView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.yandex.metrica.YandexMetrica;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsManager {
    private FirebaseAnalytics firebaseAnalytics;

    public AnalyticsManager(FirebaseAnalytics firebaseAnalytics) {
        this.firebaseAnalytics = firebaseAnalytics;
    }

    /**
     * Firebase receives the event with an empty Bundle; both calls run in sequence on the caller's
     * thread, so an exception in the first stops the second.
     */
    public void sendAction(String action) {
        sendFirebaseAction(action);
        sendYandexMetricaAction(action);
    }

    public void sendActionWithParam(String action, String param) {
        sendFirebaseActionWithParam(action, param);
        sendYandexMetricaActionWithParam(action, param);
    }

    private void sendYandexMetricaActionWithParam(String action, String param) {
        Map<String, Object> map = new HashMap<>();
        map.put("action_param", param);
        Log.d("TEST44", "sendYandexMetricaActionWithParam = " + map);
        YandexMetrica.reportEvent(action);
    }

    /**
     * The parameter goes to Firebase as a single string under the key action_param.
     */
    private void sendFirebaseActionWithParam(String action, String param) {
        Bundle bundle = new Bundle();
        bundle.putString("action_param", param);
        firebaseAnalytics.logEvent(action, bundle);
    }

    private void sendFirebaseAction(String action) {
        Log.d(ProfilePictureView.TAG, "sendFirebaseAction: " + action);
        Bundle bundle = new Bundle();
        firebaseAnalytics.logEvent(action, bundle);
    }

    private void sendYandexMetricaAction(String action) {
        YandexMetrica.reportEvent(action);
    }
}
