package com.renvivex.sdk.internal.customer;

import android.graphics.Rect;
import android.view.KeyEvent;

import com.renvivex.sdk.OsEventBus;
import com.renvivex.sdk.SDKAudioHelper;
import com.renvivex.sdk.SDKConfigureHelper;
import com.renvivex.sdk.SDKDeviceHelper;
import com.renvivex.sdk.SDKLockHelper;
import com.renvivex.sdk.SDKMediaHelper;
import com.renvivex.sdk.SDKModuleHelper;
import com.renvivex.sdk.SDKNetworkHelper;
import com.renvivex.sdk.SDKPictureHelper;
import com.renvivex.sdk.SDKSourceHelper;
import com.renvivex.sdk.SDKSystemHelper;
import com.renvivex.sdk.SDKSystemInfoHelper;
import com.renvivex.sdk.SDKTimerHelper;
import com.renvivex.sdk.SDKTouchHelper;
import com.renvivex.sdk.interfaces.Callback;
import com.renvivex.sdk.interfaces.ISDKAudioHelper;
import com.renvivex.sdk.interfaces.ISDKDeviceHelper;
import com.renvivex.sdk.interfaces.ISDKPictureHelper;
import com.renvivex.sdk.interfaces.ISDKSourceHelper;
import com.renvivex.sdk.interfaces.ISDKSystemHelper;
import com.renvivex.sdk.internal.callback.SDKBooleanCallback;
import com.renvivex.sdk.model.SDKCallback;
import com.renvivex.sdk.model.SDKPowerControlTask;
import com.renvivex.sdk.model.SDKSystemTime;
import com.renvivex.sdk.model.SDKTimeTable;
import com.renvivex.sdk.model.SDKToolbarType;
import com.renvivex.sdk.model.SDKUSBSource;
import com.renvivex.sdk.model.SDKUpgradeResult;
import com.renvivex.sdk.model.SDKWeekDay;

import java.util.ArrayList;

/**
 * 本类列出SDK对外的全部接口调用，不会被实例化。
 */
class ApiKeeper {

    /**
     * Being private, this constructor can only be reached from inside the class, and nothing
     * inside calls it. Each statement still has to compile, so any change to a helper's method
     * name, parameter list or callback type breaks this class.
     */
    private ApiKeeper() {
        // The three event bus calls are made on the same object in the order register, unregister,
        // isRegistered. Each call is kept as a separate statement.
        OsEventBus.getInstance().register(this);
        OsEventBus.getInstance().unregister(this);
        OsEventBus.getInstance().isRegistered(this);
        // Audio
        SDKAudioHelper.I.getVolume();
        SDKAudioHelper.I.setVolume(0);
        SDKAudioHelper.I.getBass();
        SDKAudioHelper.I.setBass(0);
        SDKAudioHelper.I.getTreble();
        SDKAudioHelper.I.setTreble(0);
        SDKAudioHelper.I.getBalance();
        SDKAudioHelper.I.setBalance(0);
        SDKAudioHelper.I.getSoundMode();
        SDKAudioHelper.I.setSoundMode(ISDKAudioHelper.SDKSoundMode.AMP_PEQ_CUSTOM);
        // Two setMute overloads are both referenced: one takes two booleans, the other takes a
        // single boolean.
        SDKAudioHelper.I.setMute(true, false);
        SDKAudioHelper.I.setMute(true);
        SDKAudioHelper.I.isMuteEnabled();
        // Source
        SDKSourceHelper.I.getCurrentSource();
        // changeSource is referenced twice: first without a listener, then with an OnSourceChanged
        // listener. The empty onSourceChanged body still fixes the listener's type and method
        // signature.
        SDKSourceHelper.I.changeSource(ISDKSourceHelper.SDKSourceItem.HDMI1);
        SDKSourceHelper.I.changeSource(ISDKSourceHelper.SDKSourceItem.HDMI1, new ISDKSourceHelper.OnSourceChanged() {
            @Override
            public void onSourceChanged(ISDKSourceHelper.SDKSourceItem sdkSourceItem) {

            }
        });
        SDKSourceHelper.I.isAllowSourceAlias();
        SDKSourceHelper.I.setAllowSourceAlias(true);
        // saveAlias is given a new, empty ArrayList whose element type is inferred from the
        // method's parameter.
        SDKSourceHelper.I.saveAlias(new ArrayList<>());
        SDKSourceHelper.I.isForceSourceEnabled();
        SDKSourceHelper.I.getForceSource();
        // The force source is set to HDMI1 and then turned off by disableForceSource, so setting
        // and clearing are both covered in sequence.
        SDKSourceHelper.I.setForceSource(ISDKSourceHelper.SDKSourceItem.HDMI1);
        SDKSourceHelper.I.disableForceSource();
        SDKSourceHelper.I.isCurrentSourceStable();
        SDKSourceHelper.I.getExistentSourceModelList();
        SDKSourceHelper.I.getExistentSourceNameList();
        SDKSourceHelper.I.getAvailableSourceModelList();
        SDKSourceHelper.I.getAvailableSourceNameList();
        SDKSourceHelper.I.getSignalSources();
        // Picture
        SDKPictureHelper.I.getPictureMode();
        // In the picture group, each adjustable property is usually checked two ways (for a given
        // source item and for the current source) before its getter and setter.
        SDKPictureHelper.I.setPictureMode(ISDKPictureHelper.SDKPictureMode.PICTURE_NORMAL);
        SDKPictureHelper.I.isPictureModeSupported(ISDKSourceHelper.SDKSourceItem.HDMI1);
        SDKPictureHelper.I.isPictureModeSupportedInCurrentSource();
        SDKPictureHelper.I.isBrightnessSupported(ISDKSourceHelper.SDKSourceItem.HDMI1);
        SDKPictureHelper.I.isBrightnessSupportedInCurrentSource();
        SDKPictureHelper.I.getBrightness();
        SDKPictureHelper.I.setBrightness(0);
        SDKPictureHelper.I.isSharpnessSupported(ISDKSourceHelper.SDKSourceItem.HDMI1);
        SDKPictureHelper.I.isSharpnessSupportedInCurrentSource();
        SDKPictureHelper.I.getSharpness();
        SDKPictureHelper.I.setSharpness(0);
        SDKPictureHelper.I.isContrastSupported(ISDKSourceHelper.SDKSourceItem.HDMI1);
        SDKPictureHelper.I.isContrastSupportedInCurrentSource();
        SDKPictureHelper.I.getContrast();
        SDKPictureHelper.I.setContrast(0);
        SDKPictureHelper.I.isHueSupported(ISDKSourceHelper.SDKSourceItem.HDMI1);
        SDKPictureHelper.I.isHueSupportedInCurrentSource();
        SDKPictureHelper.I.getHue();
        SDKPictureHelper.I.setHue(0);
        SDKPictureHelper.I.isColorTempSupported(ISDKSourceHelper.SDKSourceItem.HDMI1);
        SDKPictureHelper.I.isColorTempSupportedInCurrentSource();
        SDKPictureHelper.I.getColorTemp();
        SDKPictureHelper.I.setColorTemp(ISDKPictureHelper.SDKColorTemp.MS_COLOR_TEMP_WARM);
        SDKPictureHelper.I.getBackLight();
        // Unlike the other setters here, which take 0, setBackLight receives 100.
        SDKPictureHelper.I.setBackLight(100);
        SDKPictureHelper.I.isAutoLightSupported();
        SDKPictureHelper.I.isAutoLightEnabled();
        SDKPictureHelper.I.setAutoLightEnable(true);
        SDKPictureHelper.I.getPicHorizon();
        SDKPictureHelper.I.setPicHorizon(0);
        SDKPictureHelper.I.getPicVertical();
        SDKPictureHelper.I.setPicVertical(0);
        SDKPictureHelper.I.getPicClock();
        SDKPictureHelper.I.setPicClock(0);
        SDKPictureHelper.I.getPicPhase();
        SDKPictureHelper.I.setPicPhase(0);
        SDKPictureHelper.I.autoSetVGA(new SDKBooleanCallback() {
            @Override
            public void onCall(boolean success) {

            }
        });
        SDKPictureHelper.I.isVgaAdjustSupported();
        // Three aspect-ratio support checks, 16x9, 4x3 and P2p, each come in a current-source form
        // and a per-source form. After them, setSolution picks SOLUTION_4_3.
        SDKPictureHelper.I.isSolution16x9SupportedInCurrentSource();
        SDKPictureHelper.I.isSolution16x9Supported(ISDKSourceHelper.SDKSourceItem.HDMI1);
        SDKPictureHelper.I.isSolution4x3SupportedInCurrentSource();
        SDKPictureHelper.I.isSolution4x3Supported(ISDKSourceHelper.SDKSourceItem.HDMI1);
        SDKPictureHelper.I.isSolutionP2pSupportedInCurrentSource();
        SDKPictureHelper.I.isSolutionP2pSupported(ISDKSourceHelper.SDKSourceItem.HDMI1);
        SDKPictureHelper.I.getSolution();
        SDKPictureHelper.I.setSolution(ISDKPictureHelper.SDKSolution.SOLUTION_4_3);
        // System
        SDKSystemHelper.I.isUnknownSourceEnabled();
        SDKSystemHelper.I.setUnknownSourceEnable(true);
        // Three install overloads share the same relative path string: interactive, silent, and
        // silent with an extra action string.
        SDKSystemHelper.I.installAPK("sdcard/test.apk");
        SDKSystemHelper.I.installAPKSilent("sdcard/test.apk");
        SDKSystemHelper.I.installAPKSilent("sdcard/test.apk", "action");
        SDKSystemHelper.I.uninstallAPK("com.renvivex.test");
        SDKSystemHelper.I.sendKeyEvent(KeyEvent.KEYCODE_BACK);
        // resetSystem reports the outcome through OnInitSystemFinished's boolean, whose body here
        // is empty.
        SDKSystemHelper.I.resetSystem(new SDKCallback.OnInitSystemFinished() {
            @Override
            public void onInitSystemFinished(boolean success) {

            }
        });
        // OTA, MCU and touch upgrades share the OnUpgradeResult callback type. Each is called with
        // an empty path and an empty handler.
        SDKSystemHelper.I.upgradeOta("", new ISDKSystemHelper.OnUpgradeResult() {
            @Override
            public void onUpgradeResult(SDKUpgradeResult sdkUpgradeResult) {

            }
        });
        SDKSystemHelper.I.upgradeMcu("", new ISDKSystemHelper.OnUpgradeResult() {
            @Override
            public void onUpgradeResult(SDKUpgradeResult sdkUpgradeResult) {

            }
        });
        SDKSystemHelper.I.upgradeTouch("", new ISDKSystemHelper.OnUpgradeResult() {
            @Override
            public void onUpgradeResult(SDKUpgradeResult sdkUpgradeResult) {

            }
        });
        // powerOffWithDialog gets 10, while powerOff and reboot take no arguments.
        SDKSystemHelper.I.powerOff();
        SDKSystemHelper.I.powerOffWithDialog(10);
        SDKSystemHelper.I.reboot();
        SDKSystemHelper.I.replaceBootLogo("");
        SDKSystemHelper.I.replaceBootAnimation("");
        SDKSystemHelper.I.setUsbDiskEnabled(false);
        SDKSystemHelper.I.getUsbDiskEnabled();
        // Both command methods are passed a bare null literal. This compiles only when a single
        // overload of each can take a reference type.
        SDKSystemHelper.I.executeShellCommand(null);
        SDKSystemHelper.I.executeCommandWithUser(null);
        // Device
        SDKDeviceHelper.I.setScreenStatus(true);
        SDKDeviceHelper.I.switchScreenStatus();
        SDKDeviceHelper.I.isScreenOn();
        SDKDeviceHelper.I.isRS232Enable();
        SDKDeviceHelper.I.setRS232Status(true);
        SDKDeviceHelper.I.getUsbItems();
        SDKDeviceHelper.I.hasWifiModule();
        // The power state is set from the SDKPowerState enum with OFF and then read back through
        // getPowerState.
        SDKDeviceHelper.I.setPowerState(ISDKDeviceHelper.SDKPowerState.OFF);
        SDKDeviceHelper.I.getPowerState();
        SDKDeviceHelper.I.setHdmiOutEncryptionEnabled(true);
        SDKDeviceHelper.I.getHdmiOutEncryptionEnabled();
        SDKDeviceHelper.I.getCurrentLuxSensorValue();
        // Configure
        SDKConfigureHelper.I.setAutoUpgrade(true);
        SDKConfigureHelper.I.isAutoUpgradeEnable();
        SDKConfigureHelper.I.getDeviceAliasName();
        SDKConfigureHelper.I.setDeviceAliasName("");
        SDKConfigureHelper.I.getMachineSN();
        SDKConfigureHelper.I.setToolbarType(SDKToolbarType.FLOAT_BAR);
        SDKConfigureHelper.I.getToolbarType();
        // setConfiguration takes two strings and getConfiguration one. Both are given empty
        // strings.
        SDKConfigureHelper.I.setConfiguration("", "");
        SDKConfigureHelper.I.getConfiguration("");
        SDKConfigureHelper.I.setSystemDockStatus(0);
        SDKConfigureHelper.I.getSystemDockStatus();
        SDKConfigureHelper.I.unlockScreenLock();
        // SystemInfo
        SDKSystemInfoHelper.I.getProductModel();
        SDKSystemInfoHelper.I.getProductVersion();
        SDKSystemInfoHelper.I.getPanelVersion();
        SDKSystemInfoHelper.I.getReleaseVersion();
        SDKSystemInfoHelper.I.getBootVersion();
        SDKSystemInfoHelper.I.getMainCodeVersion();
        SDKSystemInfoHelper.I.getMcuVersion();
        SDKSystemInfoHelper.I.getTouchVersion();
        SDKSystemInfoHelper.I.getHDCP1();
        SDKSystemInfoHelper.I.getHDCP2();
        SDKSystemInfoHelper.I.getBoardType();
        SDKSystemInfoHelper.I.getEncryptedDeviceName();
        SDKSystemInfoHelper.I.isMultiPointsWriting();
        SDKSystemInfoHelper.I.getOpenSDKServiceVersion();
        SDKSystemInfoHelper.I.getCpuTemperature();
        SDKSystemInfoHelper.I.getRunningTime();
        // Touch
        SDKTouchHelper.I.setTouchStatus(true);
        SDKTouchHelper.I.isTouchEnable();
        SDKTouchHelper.I.getTouchPoint();
        // A no-touch area is added or updated under index 0 with a new, empty
        // android.graphics.Rect, whose four edges start at 0. It is then removed by index, and
        // finally every area and the OSD are cleared together.
        SDKTouchHelper.I.addOrUpdateNoTouchArea(0, new Rect());
        SDKTouchHelper.I.removeNoTouchArea(0);
        SDKTouchHelper.I.removeAllNoTouchAreaAndOsd();
        SDKTouchHelper.I.isOsdOn();
        SDKTouchHelper.I.postOsdStatus(true);
        // Module
        SDKModuleHelper.I.hasPcModule();
        SDKModuleHelper.I.getPCStatus();
        SDKModuleHelper.I.startPc();
        SDKModuleHelper.I.stopPc();
        // Network
        SDKNetworkHelper.I.isCableNetworkConnected();
        SDKNetworkHelper.I.getIP();
        SDKNetworkHelper.I.getMac();
        SDKNetworkHelper.I.getValidMAC();
        SDKNetworkHelper.I.hasHotspotModule();
        // Media
        SDKMediaHelper.I.screenShot(null);
        SDKMediaHelper.I.sourceShot(null);
        // saveSourceShot comes in a one-argument form (callback only) and a two-argument form
        // (string, then callback). Both call back with a String.
        SDKMediaHelper.I.saveSourceShot(new Callback<String>() {
            @Override
            public void call(String s) {

            }
        });
        SDKMediaHelper.I.saveSourceShot("", new Callback<String>() {
            @Override
            public void call(String s) {

            }
        });
        // The saveScreenShot and saveScreenShotEncrypt overloads mirror saveSourceShot's one- and
        // two-argument shapes, but pass null where the callback goes.
        SDKMediaHelper.I.saveScreenShot(null);
        SDKMediaHelper.I.saveScreenShot("", null);
        SDKMediaHelper.I.saveScreenShotEncrypt(null);
        SDKMediaHelper.I.saveScreenShotEncrypt("", null);
        // Lock
        SDKConfigureHelper.I.getScreenLockPassword();
        SDKConfigureHelper.I.setScreenLockPassword("");
        SDKSystemInfoHelper.I.getSystemInfo();
        SDKDeviceHelper.I.getDeviceId();
        SDKDeviceHelper.I.setWakeupWithSourcePluggedIn(false);
        SDKDeviceHelper.I.isWakeupWithSourcePluggedIn();
        SDKConfigureHelper.I.setWakeOnLanEnable(false);
        SDKConfigureHelper.I.isWakeOnLanEnabled();
        SDKConfigureHelper.I.getScreenLockState();

        // Calling deprecated() last keeps the older-named calls in a separate method, apart from
        // the current ones above.
        deprecated();
    }

    /**
     * A second list of calls, reached only from the constructor, that uses the older naming style
     * mentioned in the Chinese block comment below.
     */
    private void deprecated() {
        /**
         * 下面的是即将被废弃的命名风格
         */
        // Audio
        SDKAudioHelper.I.setVolume(null, 0);
        SDKAudioHelper.I.setBass((short) 0);
        SDKAudioHelper.I.setTreble((short) 0);
        SDKAudioHelper.I.setBalance((short) 0);
        SDKAudioHelper.I.setSoundMode(null, ISDKAudioHelper.SDKSoundMode.AMP_PEQ_CUSTOM);
        SDKAudioHelper.I.getSoundMode(null);
        // The same listener instance is used to register and then unregister, so the pair stays
        // matched to one object.
        ISDKAudioHelper.SDKAudioNotifyListener notifyListener = new ISDKAudioHelper.SDKAudioNotifyListener() {
            @Override
            public void onVolumeChanged() {
            }
        };
        SDKAudioHelper.I.registerNotifyListener(notifyListener);
        SDKAudioHelper.I.unregisterNotifyListener(notifyListener);
        // Source
        SDKSourceHelper.I.getLastSource();
        SDKSourceHelper.I.changeToLastSource();
        SDKSourceHelper.I.requestSignalSources();
        SDKSourceHelper.I.getForcePowerChannelList();
        SDKSourceHelper.I.isForceChoice();
        SDKSourceHelper.I.getForcePowerChannelName();
        SDKSourceHelper.I.setForcePowerChannel("");
        SDKSourceHelper.I.setPowerChannelWithLast();
        // release() comes after every other older-style source call, the last one in the source
        // group.
        SDKSourceHelper.I.release();
        // Picture
        SDKPictureHelper.I.setBrightness((short) 0);
        SDKPictureHelper.I.setSharpness((short) 0);
        SDKPictureHelper.I.setContrast((short) 0);
        SDKPictureHelper.I.setHue((short) 0);
        // The anonymous VGAAutoSetListener must implement all three methods shown, the start,
        // success and failure hooks, even though each body is empty.
        SDKPictureHelper.I.autoSetVGA(new ISDKPictureHelper.VGAAutoSetListener() {
            @Override
            public void autoStart() {
            }

            @Override
            public void autoEndSucceed() {
            }

            @Override
            public void autoEndFailed() {
            }
        });
        // System
        SDKSystemHelper.I.getScreenShot(null);
        SDKSystemHelper.I.getScreenShot(null, false);
        SDKSystemHelper.I.getScreenShot(null, false, false);
        SDKSystemHelper.I.freezeScreen();
        SDKSystemHelper.I.updateMcuTime();
        // Many of these older SystemHelper getters have newer counterparts in SDKSystemInfoHelper
        // and SDKNetworkHelper above, with the same names.
        SDKSystemHelper.I.getProductVersion();
        SDKSystemHelper.I.getPanelVersion();
        SDKSystemHelper.I.getAndroidVersion();
        SDKSystemHelper.I.getMainCodeVersion();
        SDKSystemHelper.I.getMcuVersion();
        SDKSystemHelper.I.getTouchVersion();
        SDKSystemHelper.I.getPS175Version();
        SDKSystemHelper.I.getEP94611Version();
        SDKSystemHelper.I.getEP94612Version();
        SDKSystemHelper.I.getHDCP1();
        SDKSystemHelper.I.getHDCP2();
        SDKSystemHelper.I.getMac();
        SDKSystemHelper.I.getTVLvds();
        SDKSystemHelper.I.getEDIDChecksum();
        SDKSystemHelper.I.getBoardType();
        SDKSystemHelper.I.executeCommandWithRoot("");
        SDKSystemHelper.I.factoryResetSystem(true);
        SDKSystemHelper.I.postOsdStatus(true);
        SDKSystemHelper.I.setTouchStatus(true);
        SDKSystemHelper.I.isTouchEnable();
        SDKSystemHelper.I.getNetworkState();
        SDKSystemHelper.I.setAutoUpgrade(true);
        SDKSystemHelper.I.isAutoUpgradeEnable();
        // The key and IR lock setters each take two booleans. Child lock is the only lock here
        // that lives on SDKLockHelper rather than SDKSystemHelper.
        SDKSystemHelper.I.setKeyLockStatus(true, true);
        SDKSystemHelper.I.isKeyLocked();
        SDKSystemHelper.I.setIRLockStatus(true, true);
        SDKSystemHelper.I.isIRLocked();
        SDKLockHelper.I.setChildLock(true, true);
        SDKLockHelper.I.isChildLocked();
        SDKSystemHelper.I.setLEDLogoStatus(true);
        SDKSystemHelper.I.isLEDLogoEnable();
        SDKSystemHelper.I.setRS232Status(true);
        SDKSystemHelper.I.isRS232Enable();
        SDKSystemHelper.I.setScreenStatus(false);
        SDKSystemHelper.I.getScreenStatus();
        SDKSystemHelper.I.hasWifiModule();
        SDKSystemHelper.I.getUsbItems();
        // Screen recording is referenced in lifecycle order: start, read data (given null),
        // finish.
        SDKSystemHelper.I.startRecordScreen();
        SDKSystemHelper.I.getRecordScreenData(null);
        SDKSystemHelper.I.finishRecordScreen();
        SDKSystemHelper.I.setFrontUsbSource(SDKUSBSource.ANDROID);
        SDKSystemHelper.I.getCurrentFrontUsbSource();
        SDKSystemHelper.I.getMachineSN();
        SDKSystemHelper.I.setMachineSN("");
        SDKSystemHelper.I.setNoSignalTime(0);
        SDKSystemHelper.I.getNoSignalTime();
        SDKSystemHelper.I.getPCStatus();
        SDKSystemHelper.I.getDeviceAliasName();
        SDKSystemHelper.I.setDeviceAliasName("");
        SDKSystemHelper.I.getEncryptedDeviceName();
        SDKSystemHelper.I.isMultiPointsWriting();
        SDKConfigureHelper.I.setToolBarCallValue("");
        SDKConfigureHelper.I.getToolBarCallValue();
        SDKSystemHelper.I.getSystemLanguage();
        SDKSystemHelper.I.setSystemLanguage(null);
        SDKSystemHelper.I.getAllSystemLocales();
        SDKConfigureHelper.I.isEyeCareEnabled();
        SDKConfigureHelper.I.setEyeCareEnable(true);
        // powerControlTask() is called inside the System group, so its task methods follow the
        // other older SystemHelper calls.
        powerControlTask();
        // Network
        SDKNetworkHelper.I.getHotspotConfig();
        SDKNetworkHelper.I.setHotspotEnable(true);
        SDKNetworkHelper.I.isHotspotEnabled();
        SDKNetworkHelper.I.setHotspotConfig(null);
        SDKNetworkHelper.I.isEthernetEnabled();
        SDKNetworkHelper.I.setEthernetEnable(true);
        // Picture
        SDKPictureHelper.I.getSaturation();
        SDKPictureHelper.I.setSaturation(0);
        // SDKSystemTime is built with five int fields, given here as fixed literals.
        SDKSystemHelper.I.setSystemTime(new SDKSystemTime(2020, 12, 12, 12, 12));
        // Media
        SDKMediaHelper.I.startScreenRecord("");
        SDKMediaHelper.I.startScreenRecord("", false, false);
        SDKMediaHelper.I.startScreenRecordWithAllParams(null);
        SDKMediaHelper.I.pauseScreenRecord();
        SDKMediaHelper.I.resumeScreenRecord();
        SDKMediaHelper.I.stopScreenRecord();
        SDKMediaHelper.I.isScreenRecording();
        SDKMediaHelper.I.isScreenRecordPausing();
        // Lock
        SDKConfigureHelper.I.getScreenLockPassword();
        SDKConfigureHelper.I.setScreenLockPassword("");
        SDKConfigureHelper.I.clearScreenLockPassword();
        SDKPictureHelper.I.setFilterBlueLightEnable(true);
        SDKPictureHelper.I.isFilterBlueLightEnabled();
        SDKConfigureHelper.I.getNoSignalSleepTime();
        SDKConfigureHelper.I.setNoSignalSleepTime(0);
        SDKDeviceHelper.I.setAutoSleepTime(0);
        SDKDeviceHelper.I.getAutoSleepTime();
        SDKNetworkHelper.I.getEthernetConfig();
        SDKNetworkHelper.I.setEthernetConfig(null);
        SDKDeviceHelper.I.getAssetTag();
        SDKDeviceHelper.I.setAssetTag("");
    }

    /**
     * Builds a single-day timetable and uses it for both parts of a power control task. The task
     * then goes through query, add, update, remove and clear calls, all using ID 0.
     */
    private void powerControlTask() {
        // MON is put into a one-element list that serves as the timetable's weekday set. The
        // ordinal() call on the next line discards its result.
        SDKWeekDay object = SDKWeekDay.MON;
        ArrayList<SDKWeekDay> weekDays = new ArrayList<>();
        weekDays.add(object);
        object.ordinal();
        // The timetable is created through the static factory with two int values of 0 and the
        // weekday list.
        SDKTimeTable sdkTimeTable = SDKTimeTable.newInstance(0, 0, weekDays);
        // The same SDKTimeTable instance is given as both constructor arguments of the task.
        SDKPowerControlTask sdkPowerControlTask = new SDKPowerControlTask(sdkTimeTable, sdkTimeTable);
        // The task calls run in order: capacity and existing IDs are read first, then task 0 is
        // fetched, the built task is added, task 0 is updated with it, removed, and finally all
        // tasks are cleared.
        SDKSystemHelper.I.getMaxSupportedPowerControlTaskNumber();
        SDKSystemHelper.I.getAddedPowerControlTaskIDs();
        SDKSystemHelper.I.getPowerControlTask(0);
        SDKSystemHelper.I.addPowerControlTask(sdkPowerControlTask);
        SDKSystemHelper.I.updatePowerControlTask(0, sdkPowerControlTask);
        SDKSystemHelper.I.removePowerControlTask(0);
        SDKSystemHelper.I.clearPowerControlTask();
        // The startup alarm is set through SDKTimerHelper with 0, which is separate from the power
        // control task calls above.
        SDKTimerHelper.I.setStartUpAlarm(0);
    }
}
