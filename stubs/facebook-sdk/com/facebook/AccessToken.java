// Stand-in for the Facebook SDK `AccessToken` (a sign-in service, not here): no current token unless a test's own
// call LoginManager.setTestAccount(...) gives one.
package com.facebook;

public final class AccessToken {
    /**
     * Held in memory only, unlike the SDK, which also persists the current token.
     */
    private static AccessToken current;
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}
