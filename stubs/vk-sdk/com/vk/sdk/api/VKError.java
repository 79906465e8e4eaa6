// Stand-in for the VK SDK `VKError`.
package com.vk.sdk.api;

/**
 * Carries an error code and message to request listeners.
 */
public final class VKError {
    public static final int VK_CANCELED = -102;
    public static final int VK_API_ERROR = -101;
    public final int errorCode;
    public final String errorMessage;

    public VKError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "VKError " + errorCode + ": " + errorMessage;
    }
}
