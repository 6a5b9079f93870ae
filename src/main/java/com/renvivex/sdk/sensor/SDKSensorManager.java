package com.renvivex.sdk.sensor;

/**
 * Sensor client of the SDK. OpenSDK calls reConnect on each connect; nothing in this tree
 * registers with it, so there is nothing to bind again.
 */
public class SDKSensorManager {

    private static final SDKSensorManager INSTANCE = new SDKSensorManager();

    private SDKSensorManager() {
    }

    public static SDKSensorManager getInstance() {
        return INSTANCE;
    }

    public void reConnect() {
    }
}
