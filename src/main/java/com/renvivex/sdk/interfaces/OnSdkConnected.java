package com.renvivex.sdk.interfaces;

/**
 * Called on the main thread once OpenSDK is connected, or at once when there is no service.
 */
public interface OnSdkConnected {
    void onSdkConnected();
}
