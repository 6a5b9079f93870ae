package com.renvivex.sdk.interfaces;

import com.renvivex.sdk.model.SDKUsbItem;

import java.util.List;

/**
 * Device properties: screen, power state, RS232, sensors, USB and tags. SDKDeviceHelper implements
 * it.
 */
public interface ISDKDeviceHelper {
    String getAssetTag();
    int getAutoSleepTime();
    int getCurrentLuxSensorValue();
    String getDeviceId();
    boolean getHdmiOutEncryptionEnabled();
    SDKPowerState getPowerState();
    List<SDKUsbItem> getUsbItems();
    boolean hasWifiModule();
    boolean isRS232Enable();
    boolean isScreenOn();
    boolean isWakeupWithSourcePluggedIn();
    boolean setAssetTag(String assetTag);
    int setAutoSleepTime(int time);
    void setHdmiOutEncryptionEnabled(boolean enable);
    void setPowerState(SDKPowerState powerState);
    void setRS232Status(boolean status);
    void setScreenStatus(boolean status);
    void setWakeupWithSourcePluggedIn(boolean enable);
    void switchScreenStatus();

    enum SDKPowerState {
        OFF
    }
}
