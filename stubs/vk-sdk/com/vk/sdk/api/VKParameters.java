// Stand-in for the VK SDK `VKParameters`: the parameters of an API request.
package com.vk.sdk.api;

import java.util.HashMap;

public final class VKParameters extends HashMap<String, Object> {
    /** Name, value, name, value, ... */
    public static VKParameters from(Object... pairs) {
        VKParameters parameters = new VKParameters();
        for (int i = 0; i + 1 < pairs.length; i += 2) parameters.put(String.valueOf(pairs[i]), pairs[i + 1]);
        return parameters;
    }
}
