// Stand-in for the Facebook SDK `GraphRequest` (a sign-in service, not here). The /me request answers from the
// user a test's own call LoginManager.setTestAccount(...) gave, with the top-level fields asked for ("id,name"
// when none are); with no token, or a token that is not the signed-in one, it answers with an error. The callback
// runs on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class GraphRequest {
    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            AccessToken current = AccessToken.getCurrentAccessToken();
            JSONObject user = LoginManager.testUser();
            if (token == null || current == null || user == null || !token.getToken().equals(current.getToken())) {
                callback.onCompleted(null, new GraphResponse(null, new FacebookRequestError("Invalid OAuth access token.")));
                return;
            }
            try {
                JSONObject answer = new JSONObject();
                // Nested selections and modifiers are dropped, so each named field comes back
                // whole from the test user, unlike Graph, which returns only the subfields asked
                // for.
                for (String field : topLevelFields(parameters.getString("fields", "id,name"))) answer.putOpt(field, user.opt(field));
                callback.onCompleted(answer, new GraphResponse(answer, null));
            } catch (JSONException e) {
                callback.onCompleted(null, new GraphResponse(null, new FacebookRequestError(e.getMessage())));
            }
        });
    }

    // "a,b.type(x),c{d,e}" -> a, b, c
    private static String[] topLevelFields(String fields) {
        StringBuilder names = new StringBuilder();
        int depth = 0;
        boolean inName = true;
        for (char c : fields.toCharArray()) {
            if (c == '{' || c == '(') depth++;
            else if (c == '}' || c == ')') depth--;
            else if (c == ',' && depth == 0) {
                names.append(',');
                inName = true;
            } else if (c == '.' && depth == 0) inName = false;
            else if (inName && depth == 0) names.append(c);
            if (c == '{' || c == '(') inName = false;
        }
        return names.toString().trim().split("\\s*,\\s*");
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
