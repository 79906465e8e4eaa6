// Stand-in for Google Sign-In's `GoogleSignInAccount` (see GoogleSignIn): the server auth code.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String serverAuthCode;

    GoogleSignInAccount(String serverAuthCode) {
        this.serverAuthCode = serverAuthCode;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
