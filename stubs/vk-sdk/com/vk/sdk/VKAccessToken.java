// Stand-in for the VK SDK `VKAccessToken` (a sign-in service, not here): no token unless a test's own call
// VKSdk.setTestAccount(...) gives one.
package com.vk.sdk;

public final class VKAccessToken {
    static VKAccessToken current;
    public final String accessToken;
    public final String userId;

    VKAccessToken(String accessToken, String userId) {
        this.accessToken = accessToken;
        this.userId = userId;
    }

    public static VKAccessToken currentToken() {
        return current;
    }
}
