// Stand-in for the VK SDK `VKCallback`: the outcome of a sign-in.
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public interface VKCallback<T> {
    void onResult(T result);

    void onError(VKError error);
}
