// Stand-in for the VK SDK `VKRequest` (a sign-in service, not here). users.get answers from the user a test's
// own call VKSdk.setTestAccount(...) gave, with the base fields and those asked for; without a signed-in user,
// or for another user, it answers with an error. Listeners run on the main thread.
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.model.VKApiUserFull;
import com.vk.sdk.api.model.VKList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public final class VKRequest {
    private final String method;
    private final VKParameters parameters;

    VKRequest(String method, VKParameters parameters) {
        this.method = method;
        this.parameters = parameters;
    }

    public void executeWithListener(final VKRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            VKAccessToken token = VKAccessToken.currentToken();
            JSONObject user = VKSdk.testUser();
            Object userId = parameters.get("user_id");
            if (token == null || user == null || !"users.get".equals(method)
                    || (userId != null && !String.valueOf(userId).equals(token.userId))) {
                listener.onError(new VKError(VKError.VK_API_ERROR, "User authorization failed"));
                return;
            }
            try {
                List<String> fields = Arrays.asList(String.valueOf(parameters.get("fields")).replace(" ", "").split(","));
                JSONObject answer = new JSONObject();
                for (String key : new String[]{"id", "first_name", "last_name"}) answer.putOpt(key, user.opt(key));
                for (String key : fields) answer.putOpt(key, user.opt(key));
                VKList<VKApiUserFull> users = new VKList<>();
                users.add(new VKApiUserFull(answer));
                listener.onComplete(new VKResponse(new JSONObject().put("response", new JSONArray().put(answer)), users));
            } catch (JSONException e) {
                listener.onError(new VKError(VKError.VK_API_ERROR, e.getMessage()));
            }
        });
    }

    public abstract static class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }

        /**
         * This stub never calls attemptFailed, unlike the VK SDK, where a failed attempt that will
         * be retried reports here first.
         */
        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
        }
    }
}
