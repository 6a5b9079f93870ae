package com.renvivex.sdk.mcu;

/**
 * Receives the MCU frames registered through SDKMcuDataManager.
 */
public interface ISDKMcuDataCallback {
    void onGetMcuData(int type, byte main, byte sub, byte[] payload);
}
