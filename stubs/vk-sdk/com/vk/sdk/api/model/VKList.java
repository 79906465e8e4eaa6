// Stand-in for the VK SDK `VKList`: a list of API models.
package com.vk.sdk.api.model;

import java.util.ArrayList;

public final class VKList<T> extends ArrayList<T> {
}
