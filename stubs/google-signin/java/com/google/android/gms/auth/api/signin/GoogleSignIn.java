/*
 * Stand-in for Google Sign-In (play-services-auth, com.google.android.gms.auth.api.signin), a
 * sign-in service that needs Google Play services on a device. Only the members AuthController
 * calls. It answers "not signed in" unless a test's own call gives a server auth code.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    private static String serverAuthCode;

    private GoogleSignIn() {
    }

    /** Test hook: the server auth code the next sign-in result carries; null means not signed in. */
    public static void setServerAuthCodeForTest(String code) {
        serverAuthCode = code;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        final String code = serverAuthCode;
        serverAuthCode = null;
        return new Task<GoogleSignInAccount>() {
            @Override
            public boolean isSuccessful() {
                return code != null;
            }

            @Override
            public GoogleSignInAccount getResult() {
                if (code == null) throw new IllegalStateException("not signed in");
                return new GoogleSignInAccount(code);
            }
        };
    }
}
