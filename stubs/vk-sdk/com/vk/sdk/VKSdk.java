// Stand-in for the VK SDK `VKSdk` (a sign-in service, not here). A sign-in ends, as with the real SDK, in the
// activity's onActivityResult, which hands it to onActivityResult(...) here: cancelled, unless a test's own call
// setTestAccount(token, user) has signed a VK user in.
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.api.VKError;

import org.json.JSONObject;

import java.lang.reflect.Method;

public final class VKSdk {
    public static final int LOGIN_REQUEST_CODE = 0x5601;
    private static JSONObject testUser;

    private VKSdk() {
    }

    /** Test hook: the signed-in user ("id", "first_name", ... as VK's users.get gives them); a null token signs out. */
    public static void setTestAccount(String accessToken, JSONObject user) {
        VKAccessToken.current = accessToken == null ? null : new VKAccessToken(accessToken, user.optString("id"));
        testUser = accessToken == null ? null : user;
    }

    /** The user a test signed in, for the stand-in API requests. */
    public static JSONObject testUser() {
        return testUser;
    }

    /**
     * The VK SDK opens a sign-in screen here, but this stub shows nothing and ignores the scope.
     * It posts the result straight to the activity's onActivityResult.
     */
    public static void login(Activity activity, String... scope) {
        int resultCode = VKAccessToken.current != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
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

    /** Returns false for a result that is not a VK sign-in. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != LOGIN_REQUEST_CODE) return false;
        if (resultCode == Activity.RESULT_OK && VKAccessToken.current != null) callback.onResult(VKAccessToken.current);
        else callback.onError(new VKError(VKError.VK_CANCELED, "canceled"));
        return true;
    }
}
