package com.renvivex.sdk.interfaces;

/**
 * Receives the screen data stream registered through SDKMediaDataManager.
 */
public interface ISDKMediaDataCallback {
    void onGetScreenData(byte[] data);

    void onError(int errorCode, String message);
}
