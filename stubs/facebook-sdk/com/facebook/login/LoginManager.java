// Stand-in for the Facebook SDK `LoginManager` (a sign-in service, not here). A sign-in ends, as with the real
// SDK, in the activity's onActivityResult, which hands it to CallbackManager.onActivityResult and so to the
// registered callback: cancelled, unless a test's own call setTestAccount(token, user) has signed a user in.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Collection;

public final class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 0x5602;
    private static final LoginManager INSTANCE = new LoginManager();
    private static JSONObject testUser;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Test hook: the signed-in user's Graph fields ("id", "first_name", ...); a null token signs out. */
    public static void setTestAccount(String accessToken, JSONObject user) {
        AccessToken.setCurrentAccessToken(accessToken == null ? null : new AccessToken(accessToken, user.optString("id")));
        testUser = accessToken == null ? null : user;
    }

    /** The user a test signed in, for the stand-in Graph requests. */
    public static JSONObject testUser() {
        return testUser;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            AccessToken token = AccessToken.getCurrentAccessToken();
            if (resultCode == Activity.RESULT_OK && token != null) callback.onSuccess(new LoginResult(token));
            else callback.onCancel();
        });
    }

    /**
     * No login screen is shown and the permissions are ignored, unlike the SDK; signed in or not
     * decides the result at once.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        int resultCode = AccessToken.getCurrentAccessToken() != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                result.setAccessible(true);
                result.invoke(activity, LOGIN_REQUEST_CODE, resultCode, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
