package com.renvivex.sdk.interfaces;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvivex.sdk.model.SDKCallback;
import com.renvivex.sdk.model.SDKLocaleInfo;
import com.renvivex.sdk.model.SDKPCStatus;
import com.renvivex.sdk.model.SDKPowerControlTask;
import com.renvivex.sdk.model.SDKShellResult;
import com.renvivex.sdk.model.SDKSystemTime;
import com.renvivex.sdk.model.SDKUSBSource;
import com.renvivex.sdk.model.SDKUpgradeResult;
import com.renvivex.sdk.model.SDKUsbItem;

import java.util.List;

/**
 * System operations of the device: power, power control tasks, installs, shell, locks, versions
 * and upgrades. SDKSystemHelper implements it.
 */
public interface ISDKSystemHelper {
    void powerOffWithDialog(int timeToShutdown);
    void resetSystem(boolean isSendBroadcast, SDKCallback.OnInitSystemFinished onInitSystemFinished);
    void resetSystem(SDKCallback.OnInitSystemFinished onInitSystemFinished);
    void sendKeyEvent(int keyCode);
    boolean installAPK(String apkPath);
    boolean installAPKSilent(String packageName, String apkPath);
    boolean installAPKSilent(String apkPath);
    boolean uninstallAPK(String packageName);
    String executeCommandWithUser(String command);
    SDKShellResult executeShellCommand(String command);
    boolean removePowerControlTask(int taskId);
    void clearPowerControlTask();
    boolean updatePowerControlTask(int taskId, SDKPowerControlTask task);
    int addPowerControlTask(SDKPowerControlTask task);
    int[] getAddedPowerControlTaskIDs();
    SDKPowerControlTask getPowerControlTask(int taskId);
    int getMaxSupportedPowerControlTaskNumber();
    boolean replaceBootLogo(String bootLogoPath);
    boolean replaceBootAnimation(String zipPath);
    boolean setUnknownSourceEnable(boolean enable);
    boolean isUnknownSourceEnabled();
    void setUsbDiskEnabled(boolean isEnabled);
    boolean getUsbDiskEnabled();
    void setSystemLanguage(SDKLocaleInfo localeInfo);
    SDKLocaleInfo getSystemLanguage();
    List<SDKLocaleInfo> getAllSystemLocales();
    boolean setSystemTime(SDKSystemTime sdkSystemTime);
    void factoryResetSystem(boolean isSendBroadcast);
    void updateMcuTime();
    void postOsdStatus(boolean isShow);
    void setTouchStatus(boolean isOpen);
    boolean isTouchEnable();
    void setRS232Status(boolean isOpen);
    boolean isRS232Enable();
    void setScreenStatus(boolean isOpen);
    boolean getScreenStatus();
    void setMachineSN(String sn);
    String getMachineSN();
    void setDeviceAliasName(String deviceAliasName);
    String getDeviceAliasName();
    void setAutoUpgrade(boolean isOpen);
    boolean isAutoUpgradeEnable();
    void freezeScreen();
    void setNoSignalTime(int time);
    int getNoSignalTime();
    void reboot();
    void powerOff();
    void setKeyLockStatus(boolean isLock, boolean isLockUp);
    boolean isKeyLocked();
    void setIRLockStatus(boolean isLock, boolean isLockUp);
    boolean isIRLocked();
    void setLEDLogoStatus(boolean status);
    boolean isLEDLogoEnable();
    boolean getNetworkState();
    String getMac();
    String getMcuVersion();
    String getEDIDChecksum();
    boolean isMultiPointsWriting();
    String getTVLvds();
    String getAndroidVersion();
    String getPS175Version();
    String getProductVersion();
    String getMainCodeVersion();
    String getEP94611Version();
    String getEP94612Version();
    String getPanelVersion();
    String getTouchVersion();
    String getBoardType();
    String getHDCP1();
    String getHDCP2();
    SDKPCStatus getPCStatus();
    SDKUSBSource getCurrentFrontUsbSource();
    List<SDKUsbItem> getUsbItems();
    String getEncryptedDeviceName();
    void upgradeMcu(String filePath, OnUpgradeResult callback);
    void upgradeTouch(String path, OnUpgradeResult callback);
    void upgradeOta(String otaFilePath, OnUpgradeResult callback);
    boolean hasWifiModule();
    void startRecordScreen();
    int getRecordScreenData(byte[] recordData);
    void finishRecordScreen();
    void setFrontUsbSource(SDKUSBSource source);
    String executeCommandWithRoot(String cmd);
    Bitmap getScreenShot(Context context, boolean isHideOSD, boolean isFullscreen);
    Bitmap getScreenShot(Context context, boolean isHideOSD);
    Bitmap getScreenShot(Context context);

    interface OnUpgradeResult {
        void onUpgradeResult(SDKUpgradeResult result);
    }
}
