// Stand-in for the VK SDK `VKApi`: the API methods the app calls.
package com.vk.sdk.api;

public final class VKApi {
    private VKApi() {
    }

    public static Users users() {
        return new Users();
    }

    public static final class Users {
        public VKRequest get(VKParameters parameters) {
            return new VKRequest("users.get", parameters);
        }
    }
}
