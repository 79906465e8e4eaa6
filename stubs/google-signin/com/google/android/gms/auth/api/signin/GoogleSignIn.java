// Stand-in for Google Sign-In (play-services-auth `GoogleSignIn`; a sign-in service, not here). The app starts the
// client's sign-in intent for a result; whatever result comes back reads as not signed in, unless a test's own call
// setServerAuthCodeForTest(code) has signed a user in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private static String serverAuthCode;

    private GoogleSignIn() {
    }

    /** Test hook: the server auth code the next sign-in result carries; null signs out. */
    public static void setServerAuthCodeForTest(String code) {
        serverAuthCode = code;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /**
     * The intent is ignored; the test hook alone decides the result.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (serverAuthCode == null) return Tasks.forException(new Exception("not signed in"));
        return Tasks.forResult(new GoogleSignInAccount(serverAuthCode));
    }
}
