/*
 * Exposes system-level device operations (power, reset, key events, package install and removal,
 * shell commands, scheduled power tasks, boot media, locale, time and many hardware status getters
 * and setters) by wrapping each call in a command object and handing it to OpenSDK.getInstance().
 * Most methods use sendCommand, which returns an SDKResponse that ParseUtil decodes into a typed
 * result right away. Setters usually drop that response. The reset method and the three upgrade
 * methods instead use postCommand with a ResponseCallback, so their results reach the caller's
 * listener later. Screen recording and screenshots go to local helpers instead of commands, and
 * the screenshot helper is the only instance state.
 */
package com.renvivex.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvivex.sdk.interfaces.ISDKSystemHelper;
import com.renvivex.sdk.internal.command.configure.CmdGetAutoUpgrade;
import com.renvivex.sdk.internal.command.configure.CmdGetDeviceAliasName;
import com.renvivex.sdk.internal.command.configure.CmdGetMachineSN;
import com.renvivex.sdk.internal.command.configure.CmdGetNoSignalTime;
import com.renvivex.sdk.internal.command.configure.CmdSetAutoUpgrade;
import com.renvivex.sdk.internal.command.configure.CmdSetDeviceAliasName;
import com.renvivex.sdk.internal.command.configure.CmdSetMachineSN;
import com.renvivex.sdk.internal.command.configure.CmdSetNoSignalTime;
import com.renvivex.sdk.internal.command.device.CmdGetIRLockStatus;
import com.renvivex.sdk.internal.command.device.CmdGetKeyLockStatus;
import com.renvivex.sdk.internal.command.device.CmdGetLedLogoStatus;
import com.renvivex.sdk.internal.command.device.CmdGetRs232Status;
import com.renvivex.sdk.internal.command.device.CmdGetScreenStatus;
import com.renvivex.sdk.internal.command.device.CmdGetUsbItemList;
import com.renvivex.sdk.internal.command.device.CmdGetUsbSource;
import com.renvivex.sdk.internal.command.device.CmdHasWifiModule;
import com.renvivex.sdk.internal.command.device.CmdSetIRLockStatus;
import com.renvivex.sdk.internal.command.device.CmdSetKeyLockStatus;
import com.renvivex.sdk.internal.command.device.CmdSetLedLogoStatus;
import com.renvivex.sdk.internal.command.device.CmdSetRs232Status;
import com.renvivex.sdk.internal.command.device.CmdSetScreenStatus;
import com.renvivex.sdk.internal.command.device.CmdSetUsbSource;
import com.renvivex.sdk.internal.command.device.UsbType;
import com.renvivex.sdk.internal.command.module.CmdGetPcStatus;
import com.renvivex.sdk.internal.command.network.CmdGetMac;
import com.renvivex.sdk.internal.command.network.CmdIsCableNetworkConnected;
import com.renvivex.sdk.internal.command.system.CmdExecShellCommand;
import com.renvivex.sdk.internal.command.system.CmdExecShellCommandAsUser;
import com.renvivex.sdk.internal.command.system.CmdFreezeScreen;
import com.renvivex.sdk.internal.command.system.CmdGetAddedTaskIDs;
import com.renvivex.sdk.internal.command.system.CmdGetMaxSupportedPowerControlTaskNumber;
import com.renvivex.sdk.internal.command.system.CmdGetPowerControlTask;
import com.renvivex.sdk.internal.command.system.CmdInstallAPK;
import com.renvivex.sdk.internal.command.system.CmdPowerControlTask;
import com.renvivex.sdk.internal.command.system.CmdPowerOff;
import com.renvivex.sdk.internal.command.system.CmdReboot;
import com.renvivex.sdk.internal.command.system.CmdRemovePowerControlTask;
import com.renvivex.sdk.internal.command.system.CmdResetSystem;
import com.renvivex.sdk.internal.command.system.CmdSendKeyEvent;
import com.renvivex.sdk.internal.command.system.CmdSystem;
import com.renvivex.sdk.internal.command.system.CmdUninstallAPK;
import com.renvivex.sdk.internal.command.system.CmdUpgradeMcu;
import com.renvivex.sdk.internal.command.system.CmdUpgradeOta;
import com.renvivex.sdk.internal.command.system.CmdUpgradeTouch;
import com.renvivex.sdk.internal.command.system.SDKSystemType;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetAndroidVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetBoardType;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetEdidChecksum;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetEncryptedDeviceName;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetEp9461Version1;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetEp9461Version2;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetHdcp1;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetHdcp2;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetLvds;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetMainCodeVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetMcuVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetMultiPointsWriting;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetPanelVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetProductVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetPs175Version;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetTouchVersion;
import com.renvivex.sdk.internal.command.timer.CmdSyncSystemTimeToRTC;
import com.renvivex.sdk.internal.command.touch.CmdGetTouchStatus;
import com.renvivex.sdk.internal.command.touch.CmdSetOsdStatus;
import com.renvivex.sdk.internal.command.touch.CmdSetTouchStatus;
import com.renvivex.sdk.internal.model.ResponseCallback;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.internal.response.common.RespBooleanResult;
import com.renvivex.sdk.internal.response.common.RespIntegerResult;
import com.renvivex.sdk.internal.response.common.RespStringResult;
import com.renvivex.sdk.internal.response.device.RespGetUsbItemList;
import com.renvivex.sdk.internal.response.device.RespGetUsbSource;
import com.renvivex.sdk.internal.response.module.RespGetPcStatus;
import com.renvivex.sdk.internal.response.system.RespGetAllSystemLocales;
import com.renvivex.sdk.internal.response.system.RespGetUpgradeResult;
import com.renvivex.sdk.internal.response.system.RespPowerControlTask;
import com.renvivex.sdk.internal.response.system.RespShellCommand;
import com.renvivex.sdk.model.SDKCallback;
import com.renvivex.sdk.model.SDKLocaleInfo;
import com.renvivex.sdk.model.SDKPCStatus;
import com.renvivex.sdk.model.SDKPowerControlTask;
import com.renvivex.sdk.model.SDKShellResult;
import com.renvivex.sdk.model.SDKSystemTime;
import com.renvivex.sdk.model.SDKUSBSource;
import com.renvivex.sdk.model.SDKUsbItem;
import com.renvivex.sdk.util.ParseUtil;
import com.renvivex.vtv.impl.ScreenRecordHelper;

import java.util.List;

/**
 * Each public method either forwards to the command layer or to a local helper, and returns
 * nothing, a decoded primitive or string, or a model object unwrapped from a response class. The
 * class passed to each decodeJSON call has to match the shape of that command's response.
 */
public class SDKSystemHelper implements ISDKSystemHelper {

    /**
     * This is a ready-made shared instance. The class still has its implicit public constructor,
     * so other instances can be created, and each one holds its own screenshot helper.
     */
    public static final SDKSystemHelper I = new SDKSystemHelper();

    private InternalScreenShotHelper mScreenShotHelper;

    /**
     * The caller's timeToShutdown value goes straight into CmdPowerOff and the returned response
     * is ignored, so the caller gets no success signal. powerOff sends the same command with -1
     * instead.
     */
    @Override
    public void powerOffWithDialog(int timeToShutdown) {
        OpenSDK.getInstance().sendCommand(new CmdPowerOff(timeToShutdown));
    }

    /**
     * This call is asynchronous: postCommand returns at once and the ResponseCallback runs when
     * the response arrives. The isSendBroadcast flag is only forwarded into CmdResetSystem, and
     * this class does not act on it.
     */
    @Override
    public void resetSystem(boolean isSendBroadcast, SDKCallback.OnInitSystemFinished onInitSystemFinished) {
        OpenSDK.getInstance().postCommand(new CmdResetSystem(isSendBroadcast), new ResponseCallback() {
            @Override
            public void onCall(SDKResponse response) {
                // With no listener the response is not decoded at all, which is how
                // factoryResetSystem posts a reset without parsing its outcome.
                if (onInitSystemFinished != null) {
                    RespBooleanResult resp = ParseUtil.decodeJSON(response, RespBooleanResult.class);
                    // The decoded boolean is handed to the listener unchanged, so true or false
                    // means whatever the reset command reported.
                    onInitSystemFinished.onInitSystemFinished(resp.getResult());
                }
            }
        });
    }

    /**
     * This convenience overload always passes true for isSendBroadcast. Callers who need false
     * must use the two-argument form.
     */
    @Override
    public void resetSystem(SDKCallback.OnInitSystemFinished onInitSystemFinished) {
        this.resetSystem(true, onInitSystemFinished);
    }

    /**
     * The key code is forwarded as given and the response is discarded. No range check happens
     * here.
     */
    @Override
    public void sendKeyEvent(int keyCode) {
        OpenSDK.getInstance().sendCommand(new CmdSendKeyEvent(keyCode));
    }

    /**
     * This is the non-silent install: the two-argument CmdInstallAPK constructor gets false as its
     * final flag, while both installAPKSilent overloads pass true. The boolean is decoded from the
     * returned response.
     */
    @Override
    public boolean installAPK(String apkPath) {
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdInstallAPK(apkPath, false)), RespBooleanResult.class)
                .getResult();
    }

    /**
     * This is the only overload that also gives CmdInstallAPK a package name. Otherwise it is the
     * same silent request as the single-path version.
     */
    @Override
    public boolean installAPKSilent(String packageName, String apkPath) {
        return ParseUtil.decodeJSON(OpenSDK.getInstance().sendCommand(new CmdInstallAPK(packageName, apkPath, true)),
                RespBooleanResult.class).getResult();
    }

    /**
     * It matches installAPK except that the final CmdInstallAPK flag is true.
     */
    @Override
    public boolean installAPKSilent(String apkPath) {
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdInstallAPK(apkPath, true)), RespBooleanResult.class)
                .getResult();
    }

    /**
     * Returns the boolean the command reports. This class does not check beforehand whether the
     * package is installed.
     */
    @Override
    public boolean uninstallAPK(String packageName) {
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdUninstallAPK(packageName)), RespBooleanResult.class)
                .getResult();
    }

    /**
     * Runs through CmdExecShellCommandAsUser and keeps only the message text of the shell result.
     * The rest of the SDKShellResult that executeShellCommand would return is dropped.
     */
    @Override
    public String executeCommandWithUser(String command) {
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdExecShellCommandAsUser(command)),
                RespShellCommand.class)
                .getShellResult().getMessage();
    }

    /**
     * Returns the whole SDKShellResult rather than just its message. executeCommandWithRoot sends
     * the same CmdExecShellCommand but unwraps it to the message string.
     */
    @Override
    public SDKShellResult executeShellCommand(String command) {
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdExecShellCommand(command)),
                RespShellCommand.class)
                .getShellResult();
    }

    /**
     * Removes one task by id and returns the decoded boolean. clearPowerControlTask instead uses
     * the no-argument CmdRemovePowerControlTask constructor and ignores the response.
     */
    @Override
    public boolean removePowerControlTask(int taskId) {
        return ParseUtil.decodeBooleanResponse(
                OpenSDK.getInstance().sendCommand(new CmdRemovePowerControlTask(taskId))
        );
    }

    /**
     * The result is not decoded, so the caller cannot tell whether the clear succeeded. Call
     * getAddedPowerControlTaskIDs afterwards to inspect the state.
     */
    @Override
    public void clearPowerControlTask() {
        OpenSDK.getInstance().sendCommand(new CmdRemovePowerControlTask());
    }

    /**
     * Update and add share CmdPowerControlTask. Passing an id selects the update constructor,
     * whose response is decoded as a boolean, while addPowerControlTask omits the id and decodes
     * an int.
     */
    @Override
    public boolean updatePowerControlTask(int taskId, SDKPowerControlTask task) {
        return ParseUtil.decodeBooleanResponse(
                OpenSDK.getInstance().sendCommand(new CmdPowerControlTask(taskId, task))
        );
    }

    /**
     * The int comes from decodeIntResponse on the returned response.
     * getMaxSupportedPowerControlTaskNumber is not consulted before sending.
     */
    @Override
    public int addPowerControlTask(SDKPowerControlTask task) {
        return ParseUtil.decodeIntResponse(
                OpenSDK.getInstance().sendCommand(new CmdPowerControlTask(task))
        );
    }

    /**
     * The ids are decoded into a plain int array with decodeIntArrayResponse.
     */
    @Override
    public int[] getAddedPowerControlTaskIDs() {
        return ParseUtil.decodeIntArrayResponse(
                OpenSDK.getInstance().sendCommand(new CmdGetAddedTaskIDs())
        );
    }

    /**
     * The task model sits in the public task field of RespPowerControlTask, so this returns that
     * field rather than the wrapper.
     */
    @Override
    public SDKPowerControlTask getPowerControlTask(int taskId) {
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdGetPowerControlTask(taskId)),
                RespPowerControlTask.class
        ).task;
    }

    /**
     * The limit is read as an int and is not enforced anywhere in this class. addPowerControlTask
     * sends its request without comparing against it.
     */
    @Override
    public int getMaxSupportedPowerControlTaskNumber() {
        return ParseUtil.decodeIntResponse(
                OpenSDK.getInstance().sendCommand(new CmdGetMaxSupportedPowerControlTaskNumber())
        );
    }

    /**
     * Boot logo, boot animation, unknown-source, USB-disk, language, locale and time requests all
     * go through CmdSystem.obtain. It pairs an SDKSystemType with an optional argument, so the
     * type constant alone distinguishes the two file-path requests here.
     */
    @Override
    public boolean replaceBootLogo(String bootLogoPath) {
        return ParseUtil.decodeBooleanResponse(
                OpenSDK.getInstance().sendCommand(CmdSystem.obtain(SDKSystemType.REPLACE_BOOT_LOGO, bootLogoPath))
        );
    }

    @Override
    public boolean replaceBootAnimation(String zipPath) {
        return ParseUtil.decodeBooleanResponse(
                OpenSDK.getInstance().sendCommand(CmdSystem.obtain(SDKSystemType.REPLACE_BOOT_ANIMATION, zipPath))
        );
    }

    /**
     * The setter reports a boolean result. setUsbDiskEnabled sends the same kind of CmdSystem
     * request but discards the response.
     */
    @Override
    public boolean setUnknownSourceEnable(boolean enable) {
        return ParseUtil.decodeBooleanResponse(
                OpenSDK.getInstance().sendCommand(CmdSystem.obtain(SDKSystemType.SET_UNKNOWN_SOURCE_STATUS, enable))
        );
    }

    @Override
    public boolean isUnknownSourceEnabled() {
        return ParseUtil.decodeBooleanResponse(
                OpenSDK.getInstance().sendCommand(CmdSystem.obtain(SDKSystemType.GET_UNKNOWN_SOURCE_STATUS))
        );
    }

    /**
     * Returns void even though it uses the same CmdSystem route as setUnknownSourceEnable. Read
     * getUsbDiskEnabled afterwards if confirmation is needed.
     */
    @Override
    public void setUsbDiskEnabled(boolean isEnabled) {
        OpenSDK.getInstance().sendCommand(CmdSystem.obtain(SDKSystemType.SET_USB_DISK_ENABLED, isEnabled));
    }

    @Override
    public boolean getUsbDiskEnabled() {
        return ParseUtil.decodeBooleanResponse(
                OpenSDK.getInstance().sendCommand(CmdSystem.obtain(SDKSystemType.GET_USB_DISK_ENABLED))
        );
    }

    /**
     * The whole SDKLocaleInfo object is passed as the CmdSystem argument and the response is
     * ignored.
     */
    @Override
    public void setSystemLanguage(SDKLocaleInfo localeInfo) {
        OpenSDK.getInstance().sendCommand(CmdSystem.obtain(SDKSystemType.SET_SYSTEM_LANGUAGE, localeInfo));
    }

    /**
     * The response decodes directly into SDKLocaleInfo with no wrapper class. getAllSystemLocales
     * goes through RespGetAllSystemLocales and unwraps its list.
     */
    @Override
    public SDKLocaleInfo getSystemLanguage() {
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(CmdSystem.obtain(SDKSystemType.GET_SYSTEM_LANGUAGE)),
                SDKLocaleInfo.class
        );
    }

    @Override
    public List<SDKLocaleInfo> getAllSystemLocales() {
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(CmdSystem.obtain(SDKSystemType.GET_ALL_SYSTEM_LOCALES)),
                RespGetAllSystemLocales.class
        ).getList();
    }

    /**
     * Returns the boolean the command reports. This is separate from updateMcuTime, which sends
     * CmdSyncSystemTimeToRTC with no time value.
     */
    @Override
    public boolean setSystemTime(SDKSystemTime sdkSystemTime) {
        return ParseUtil.decodeBooleanResponse(
                OpenSDK.getInstance().sendCommand(CmdSystem.obtain(SDKSystemType.SET_SYSTEM_TIME, sdkSystemTime))
        );
    }

    /**
     * Delegates with a null listener, so the reset is posted but its outcome is never decoded or
     * reported.
     */
    @Override
    @Deprecated
    public void factoryResetSystem(boolean isSendBroadcast) {
        this.resetSystem(isSendBroadcast, null);
    }

    @Override
    @Deprecated
    public void updateMcuTime() {
        OpenSDK.getInstance().sendCommand(new CmdSyncSystemTimeToRTC());
    }

    @Override
    @Deprecated
    public void postOsdStatus(boolean isShow) {
        OpenSDK.getInstance().sendCommand(new CmdSetOsdStatus(isShow));
    }

    @Override
    @Deprecated
    public void setTouchStatus(boolean isOpen) {
        OpenSDK.getInstance().sendCommand(new CmdSetTouchStatus(isOpen));
    }

    /**
     * The deprecated getters below share one pattern. Each has a dedicated command class, decodes
     * the response into RespBooleanResult, RespStringResult or RespIntegerResult, and unwraps the
     * result before returning.
     */
    @Override
    @Deprecated
    public boolean isTouchEnable() {
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdGetTouchStatus()), RespBooleanResult.class).getResult();
    }

    @Override
    @Deprecated
    public void setRS232Status(boolean isOpen) {
        OpenSDK.getInstance().sendCommand(new CmdSetRs232Status(isOpen));
    }

    @Override
    @Deprecated
    public boolean isRS232Enable() {
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdGetRs232Status()), RespBooleanResult.class).getResult();
    }

    @Override
    @Deprecated
    public void setScreenStatus(boolean isOpen) {
        OpenSDK.getInstance().sendCommand(new CmdSetScreenStatus(isOpen));
    }

    @Override
    @Deprecated
    public boolean getScreenStatus() {
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdGetScreenStatus()), RespBooleanResult.class).getResult();
    }

    /**
     * The deprecated setters send their command and drop the response, so none of them can report
     * failure to the caller.
     */
    @Override
    @Deprecated
    public void setMachineSN(String sn) {
        OpenSDK.getInstance().sendCommand(new CmdSetMachineSN(sn));
    }

    @Override
    @Deprecated
    public String getMachineSN() {
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdGetMachineSN()), RespStringResult.class).getResult();
    }

    @Override
    @Deprecated
    public void setDeviceAliasName(String deviceAliasName) {
        OpenSDK.getInstance().sendCommand(new CmdSetDeviceAliasName(deviceAliasName));
    }

    @Override
    @Deprecated
    public String getDeviceAliasName() {
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdGetDeviceAliasName()), RespStringResult.class).getResult();
    }

    @Override
    @Deprecated
    public void setAutoUpgrade(boolean isOpen) {
        OpenSDK.getInstance().sendCommand(new CmdSetAutoUpgrade(isOpen));
    }

    @Override
    @Deprecated
    public boolean isAutoUpgradeEnable() {
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdGetAutoUpgrade()), RespBooleanResult.class).getResult();
    }

    @Override
    @Deprecated
    public void freezeScreen() {
        OpenSDK.getInstance().sendCommand(new CmdFreezeScreen());
    }

    @Override
    @Deprecated
    public void setNoSignalTime(int time) {
        OpenSDK.getInstance().sendCommand(new CmdSetNoSignalTime(time));
    }

    @Override
    @Deprecated
    public int getNoSignalTime() {
        // This reads the public result field of RespIntegerResult directly, where the boolean and
        // string wrappers are read through getResult.
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdGetNoSignalTime()), RespIntegerResult.class).result;
    }

    @Override
    public void reboot() {
        OpenSDK.getInstance().sendCommand(new CmdReboot());
    }

    /**
     * Sends the same CmdPowerOff as powerOffWithDialog, but with -1 as its argument instead of a
     * caller-supplied value.
     */
    @Override
    public void powerOff() {
        OpenSDK.getInstance().sendCommand(new CmdPowerOff(-1));
    }

    /**
     * Both flags are forwarded unchanged to CmdSetKeyLockStatus. setIRLockStatus takes the same
     * pair of flags for CmdSetIRLockStatus.
     */
    @Override
    @Deprecated
    public void setKeyLockStatus(boolean isLock, boolean isLockUp) {
        OpenSDK.getInstance().sendCommand(new CmdSetKeyLockStatus(isLock, isLockUp));
    }

    @Override
    @Deprecated
    public boolean isKeyLocked() {
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdGetKeyLockStatus()), RespBooleanResult.class).getResult();
    }

    @Override
    @Deprecated
    public void setIRLockStatus(boolean isLock, boolean isLockUp) {
        OpenSDK.getInstance().sendCommand(new CmdSetIRLockStatus(isLock, isLockUp));
    }

    @Override
    @Deprecated
    public boolean isIRLocked() {
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdGetIRLockStatus()), RespBooleanResult.class).getResult();
    }

    @Override
    @Deprecated
    public void setLEDLogoStatus(boolean status) {
        OpenSDK.getInstance().sendCommand(new CmdSetLedLogoStatus(status));
    }

    @Override
    @Deprecated
    public boolean isLEDLogoEnable() {
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdGetLedLogoStatus()), RespBooleanResult.class).getResult();
    }

    @Override
    @Deprecated
    public boolean getNetworkState() {
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdIsCableNetworkConnected()), RespBooleanResult.class).getResult();
    }

    @Override
    @Deprecated
    public String getMac() {
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdGetMac()), RespStringResult.class).getResult();
    }

    /**
     * Unlike its neighbours, this uses ParseUtil.decodeStringResponse instead of decoding
     * RespStringResult and calling getResult.
     */
    @Override
    @Deprecated
    public String getMcuVersion() {
        return ParseUtil.decodeStringResponse(
                OpenSDK.getInstance().sendCommand(new CmdGetMcuVersion())
        );
    }

    @Override
    @Deprecated
    public String getEDIDChecksum() {
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdGetEdidChecksum()), RespStringResult.class).getResult();
    }

    @Override
    @Deprecated
    public boolean isMultiPointsWriting() {
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdGetMultiPointsWriting()), RespBooleanResult.class).getResult();
    }

    @Override
    @Deprecated
    public String getTVLvds() {
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdGetLvds()), RespStringResult.class).getResult();
    }

    @Override
    @Deprecated
    public String getAndroidVersion() {
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdGetAndroidVersion()), RespStringResult.class).getResult();
    }

    @Override
    @Deprecated
    public String getPS175Version() {
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdGetPs175Version()), RespStringResult.class).getResult();
    }

    @Override
    @Deprecated
    public String getProductVersion() {
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdGetProductVersion()), RespStringResult.class).getResult();
    }

    @Override
    @Deprecated
    public String getMainCodeVersion() {
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdGetMainCodeVersion()), RespStringResult.class).getResult();
    }

    @Override
    @Deprecated
    public String getEP94611Version() {
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdGetEp9461Version1()), RespStringResult.class).getResult();
    }

    @Override
    @Deprecated
    public String getEP94612Version() {
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdGetEp9461Version2()), RespStringResult.class).getResult();
    }

    @Override
    @Deprecated
    public String getPanelVersion() {
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdGetPanelVersion()), RespStringResult.class).getResult();
    }

    @Override
    @Deprecated
    public String getTouchVersion() {
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdGetTouchVersion()), RespStringResult.class).getResult();
    }

    @Override
    @Deprecated
    public String getBoardType() {
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdGetBoardType()), RespStringResult.class).getResult();
    }

    @Override
    @Deprecated
    public String getHDCP1() {
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdGetHdcp1()), RespStringResult.class).getResult();
    }

    @Override
    @Deprecated
    public String getHDCP2() {
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdGetHdcp2()), RespStringResult.class).getResult();
    }

    /**
     * The PC status object is taken from the public pcStatus field of RespGetPcStatus.
     */
    @Override
    @Deprecated
    public SDKPCStatus getPCStatus() {
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdGetPcStatus()), RespGetPcStatus.class).pcStatus;
    }

    /**
     * Both USB source methods fix UsbType.FRONT, so this class cannot read or set any other
     * UsbType.
     */
    @Override
    @Deprecated
    public SDKUSBSource getCurrentFrontUsbSource() {
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdGetUsbSource(UsbType.FRONT)),
                RespGetUsbSource.class
        ).source;
    }

    @Override
    @Deprecated
    public List<SDKUsbItem> getUsbItems() {
        // Returns the list field of RespGetUsbItemList as decoded. This class neither filters nor
        // wraps it.
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdGetUsbItemList()), RespGetUsbItemList.class).list;
    }

    @Override
    @Deprecated
    public String getEncryptedDeviceName() {
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdGetEncryptedDeviceName()), RespStringResult.class).getResult();
    }

    /**
     * All three upgrade methods have the same shape. Each posts its command, and its callback
     * routes the response through callbackWithResult, which decodes only when the caller supplied
     * a listener.
     */
    @Override
    public void upgradeMcu(String filePath, OnUpgradeResult callback) {
        OpenSDK.getInstance().postCommand(new CmdUpgradeMcu(filePath), new ResponseCallback() {
            @Override
            public void onCall(SDKResponse response) {
                callbackWithResult(response, callback);
            }
        });
    }

    @Override
    public void upgradeTouch(String path, OnUpgradeResult callback) {
        OpenSDK.getInstance().postCommand(new CmdUpgradeTouch(path), new ResponseCallback() {
            @Override
            public void onCall(SDKResponse response) {
                callbackWithResult(response, callback);
            }
        });
    }

    /**
     * The path is only passed into CmdUpgradeOta, and no file check happens here.
     */
    @Override
    public void upgradeOta(final String otaFilePath, final OnUpgradeResult callback) {
        OpenSDK.getInstance().postCommand(new CmdUpgradeOta(otaFilePath), new ResponseCallback() {
            @Override
            public void onCall(SDKResponse response) {
                callbackWithResult(response, callback);
            }
        });
    }

    @Override
    @Deprecated
    public boolean hasWifiModule() {
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdHasWifiModule()), RespBooleanResult.class).getResult();
    }

    /**
     * Screen recording bypasses OpenSDK and drives the shared ScreenRecordHelper.INSTANCE. Start,
     * read and finish calls from any instance of this class therefore act on the same helper.
     */
    @Override
    @Deprecated
    public void startRecordScreen() {
        ScreenRecordHelper.INSTANCE.startRecord();
    }

    /**
     * The caller supplies the buffer, the helper fills it, and the helper's int return is passed
     * back unchanged.
     */
    @Override
    @Deprecated
    public int getRecordScreenData(byte[] recordData) {
        return ScreenRecordHelper.INSTANCE.getRecordData(recordData);
    }

    @Override
    @Deprecated
    public void finishRecordScreen() {
        ScreenRecordHelper.INSTANCE.stopRecord();
    }

    @Override
    @Deprecated
    public void setFrontUsbSource(SDKUSBSource source) {
        OpenSDK.getInstance().sendCommand(new CmdSetUsbSource(UsbType.FRONT, source));
    }

    /**
     * Sends the same request as executeShellCommand and differs only in returning just the message
     * string of the shell result.
     */
    @Override
    @Deprecated
    public String executeCommandWithRoot(String cmd) {
        return ParseUtil.decodeJSON(
                OpenSDK.getInstance().sendCommand(new CmdExecShellCommand(cmd)),
                RespShellCommand.class)
                .getShellResult().getMessage();
    }

    /**
     * This is the full overload. The two shorter ones default isFullscreen to true and isHideOSD
     * to false, so getScreenShot(context) asks for a fullscreen capture with the OSD argument set
     * to show it.
     */
    @Override
    @Deprecated
    public Bitmap getScreenShot(Context context, boolean isHideOSD, boolean isFullscreen) {
        // the screenshot helper is created lazily on first use
        if (this.mScreenShotHelper == null) {
            this.mScreenShotHelper = new InternalScreenShotHelper();
        }
        // The helper's second argument is the negation of isHideOSD: isHideOSD true passes false,
        // and false passes true. Keep the negation if either signature changes.
        return this.mScreenShotHelper.screenShot(context, !isHideOSD, isFullscreen);
    }

    @Override
    @Deprecated
    public Bitmap getScreenShot(Context context, boolean isHideOSD) {
        return this.getScreenShot(context, isHideOSD, true);
    }

    @Override
    @Deprecated
    public Bitmap getScreenShot(Context context) {
        return this.getScreenShot(context, false);
    }

    /**
     * Shared by all three upgrade callbacks. A null callback means the response is dropped without
     * decoding. Otherwise the upgrade result is read from RespGetUpgradeResult and passed on.
     */
    private void callbackWithResult(SDKResponse response, OnUpgradeResult callback) {
        if (callback != null) {
            callback.onUpgradeResult(ParseUtil.decodeJSON(response, RespGetUpgradeResult.class).getUpgradeResult());
        }
    }
}
