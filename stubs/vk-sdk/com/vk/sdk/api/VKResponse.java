// Stand-in for the VK SDK `VKResponse`: the answer's JSON and the model parsed from it.
package com.vk.sdk.api;

import org.json.JSONObject;

public final class VKResponse {
    public final JSONObject json;
    public final Object parsedModel;

    VKResponse(JSONObject json, Object parsedModel) {
        this.json = json;
        this.parsedModel = parsedModel;
    }

    @Override
    public String toString() {
        return "VKResponse " + json;
    }
}
