/*
 * Wraps the vsapi system manager so callers can use one API across firmware versions. Each method
 * forwards to the wrapped vsapi manager, converts its own nested enums to the vsapi enums of the
 * same name through Utils.enumMapping, or checks VSServiceManagerCompat.DEVICE_VERSION against a
 * VERSION_ threshold and falls back to a default, a no-op or an older vsapi method. The
 * constructor fetches the wrapped manager through setVsService. The stored Context is used only
 * for Settings reads and writes.
 */
package com.pelrotro.vsapicompat;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.pelrotro.vsapi.VSServiceManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class VSSystemManager {
    public enum NoSignalAction {PowerOff, ScreenOff, UnDefine}

    public enum AutoSearchSignalMode {OFF, LAST, AUTO}

    public enum AutoSwitchInputPort {ON, OFF, MANUAL}

    public enum NoTouchAreaType {
        Left, Right, LeftExpanded, RightExpanded, SpotLight, Timer, StopWatch, FullScreen, Hint, Others
    }

    public enum StandByMode {HIBERNATE, SLEEP, UNDEFINE}

    public enum ToolBarMode {SHOW, HIDE, DISABLE, UNDEFINE}

    // Stored in Settings.System by ordinal, so the order of the values matters.
    public enum LauncherScheme {GOOGLE, PELROTRO, VENDOR}

    private static final String TAG = "VSSystemManager";
    /**
     * Assigned by setVsService. Every device call goes through it, so it must be set before any of
     * them.
     */
    private com.pelrotro.vsapi.VSSystemManager systemManager;
    /**
     * Used only for its ContentResolver, to reach Settings.System and Settings.Global.
     */
    private Context context;

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile VSSystemManager sSystemManager;

    /**
     * Public, so callers can build more than one instance; each one fetches its own vsapi manager
     * through setVsService.
     */
    public VSSystemManager(Context context) {
        this.context = context;
        setVsService(context);
    }

    /**
     * Keeps the Context from the first call that creates the instance. Later calls return that
     * instance and ignore their context argument.
     */
    public static VSSystemManager getInstance(Context context) {
        if (sSystemManager == null) {
            synchronized (VSSystemManager.class) {
                if (sSystemManager == null) {
                    sSystemManager = new VSSystemManager(context);
                }
            }
        }

        return sSystemManager;
    }

    /**
     * True for any enum, compat or vsapi, and false for null.
     */
    private boolean isEnumType(Object obj) {
        return obj instanceof Enum;
    }

    /**
     * If Utils.enumMapping gives null for type, nothing is sent to the device. The other
     * NoTouchArea methods use the same guard.
     */
    public void addNoTouchArea(NoTouchAreaType type, Rect rect) {
        com.pelrotro.vsapi.VSSystemManager.NoTouchAreaType newType =
                Utils.enumMapping(type,
                        com.pelrotro.vsapi.VSSystemManager.NoTouchAreaType.class);

        if (newType != null) {
            systemManager.addNoTouchArea(newType, rect);
        }
    }

    public void addNoTouchAreaFullScreen(NoTouchAreaType type) {
        com.pelrotro.vsapi.VSSystemManager.NoTouchAreaType newType =
                Utils.enumMapping(type,
                        com.pelrotro.vsapi.VSSystemManager.NoTouchAreaType.class);

        if (newType != null) {
            systemManager.addNoTouchAreaFullScreen(newType);
        }
    }

    /**
     * Deprecated names and their replacements call each other in opposite branches but never loop.
     * From 1.16.0 the old name reroutes to the new one, which calls the device directly; below
     * 1.16.0 the new name reroutes to the old one, which calls the device. The get, set and enable
     * password pairs follow the same pattern.
     */
    @Deprecated
    public void cleanAppSettingPassword() {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_16_0)) {
            cleanSettingPassword();
        } else {
            systemManager.cleanAppSettingPassword();
        }
    }

    public void cleanSettingPassword() {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_16_0)) {
            systemManager.cleanSettingPassword();
        } else {
            cleanAppSettingPassword();
        }
    }

    /**
     * Below 1.8.0 the call is skipped and callback is never handed to the device, so callers must
     * not wait on it. The other credential methods gated at 1.8.0 behave the same way.
     */
    public void clearCredential(com.pelrotro.vsapi.VSStatusCallback.ICredentialsResultCallback callback) {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_8_0)) {
            systemManager.clearCredential(callback);
        }
    }

    public void factoryReset() {
        systemManager.factoryReset();
    }

    @Deprecated
    public String getAppSettingPassword() {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_16_0)) {
            return getSettingPassword();
        } else {
            return systemManager.getAppSettingPassword();
        }
    }

    @Deprecated
    public boolean getAppSettingPasswordEnable() {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_16_0)) {
            return getSettingPasswordEnable();
        } else {
            return systemManager.getAppSettingPasswordEnable();
        }
    }

    public String getAssetTag() {
        return systemManager.getAssetTag();
    }

    /**
     * Below 1.11.0 returns a new empty JSONObject rather than null, so callers need no null check
     * but cannot tell an unsupported device from an empty setting.
     */
    public JSONObject getBootInputSource() {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_11_0)) {
            return systemManager.getBootInputSource();
        }

        return new JSONObject();
    }

    public String getBuildNumber() {
        return systemManager.getBuildNumber();
    }

    /**
     * Always returns an empty array and makes no device call.
     */
    @Deprecated
    public JSONArray getHdmiCecPolicy() {
        return new JSONArray();
    }

    // Return Google if cannot get the LauncherScheme
    // Return Scheme type if got corresponding Ordinal of enum class
    public LauncherScheme getLauncherScheme() {
        // The stored value is the enum ordinal as a decimal string, as written by
        // setLauncherScheme; for example "1" gives PELROTRO.
        String launcherScheme = Settings.System.getString(context.getContentResolver(), "launcher_scheme");

        // A key that was never written reads as null, which falls back to GOOGLE.
        if (launcherScheme == null)
            return LauncherScheme.GOOGLE;

        // A stored string that is not a decimal integer makes parseInt throw
        // NumberFormatException. A value outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        return LauncherScheme.values()[Integer.parseInt(launcherScheme)];
    }

    @Deprecated
    public boolean getMenuLockEnabled() {
        return false;
    }

    public boolean getPhysicalButtonEnabled() {
        return systemManager.getPhysicalButtonEnabled();
    }

    public String getPreciseModelName() {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_15_0)) {
            // From 1.15.0, any exception from the device call is logged and turned into an empty
            // string, the same value returned below 1.15.0.
            try {
                return systemManager.getPreciseModelName();
            } catch (Exception e) {
                Log.e(TAG, "getPreciseModelName: ", e);
                return "";
            }
        }

        return "";
    }

    @Deprecated
    public String getRealModelName() {
        // Read from Settings.Global, not from the device manager; a missing key becomes an empty
        // string.
        String realModelName = Settings.Global.getString(context.getContentResolver(), "model_name");

        if (realModelName == null) {
            realModelName = "";
        }

        return realModelName;
    }

    @Deprecated
    public String getScreenLockPassword() {
        return "";
    }

    public String getRunningTime() {
        return systemManager.getRunningTime();
    }

    public String getSerialNumber() {
        return systemManager.getSerialNumber();
    }

    public String getSettingPassword() {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_16_0)) {
            return systemManager.getSettingPassword();
        } else {
            return getAppSettingPassword();
        }
    }

    public boolean getSettingPasswordEnable() {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_16_0)) {
            return systemManager.getSettingPasswordEnable();
        } else {
            return getAppSettingPasswordEnable();
        }
    }

    /**
     * Below 1.8.0 returns a new empty JSONArray; getUserCredentials does the same.
     */
    public JSONArray getSystemCredentials() {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_8_0)) {
            return systemManager.getSystemCredentials();
        }

        return new JSONArray();
    }

    /**
     * Enum defaults are converted to the vsapi enum with the same simple name before the device
     * call. An enum result is converted back using the type of defValue, not the type of result.
     * For example, a default of StandByMode.SLEEP is sent as the vsapi StandByMode value that
     * Utils.enumMapping returns, and a vsapi StandByMode result is mapped back to the compat
     * StandByMode. Non-enum defaults and results pass through unchanged.
     */
    public Object getSystemPreference(String key, Object defValue) {
        Object newDefValue;
        Object result;

        if (isEnumType(defValue)) {
            // Matching is by simple name, so a vsapi enum passed here also matches a case and then
            // fails the cast with ClassCastException. Callers must pass the compat enums.
            String objType = defValue.getClass().getSimpleName();

            switch (objType) {
                case "StandByMode":
                    newDefValue = Utils.enumMapping((StandByMode) defValue,
                            com.pelrotro.vsapi.VSSystemManager.StandByMode.class);
                    break;
                case "NoSignalAction":
                    newDefValue = Utils.enumMapping((NoSignalAction) defValue,
                            com.pelrotro.vsapi.VSSystemManager.NoSignalAction.class);
                    break;
                case "ToolBarMode":
                    newDefValue = Utils.enumMapping((ToolBarMode) defValue,
                            com.pelrotro.vsapi.VSSystemManager.ToolBarMode.class);
                    break;
                case "AutoSearchSignalMode":
                    newDefValue = Utils.enumMapping((AutoSearchSignalMode) defValue,
                            com.pelrotro.vsapi.VSSystemManager.AutoSearchSignalMode.class);
                    break;
                case "AutoSwitchInputPort":
                    newDefValue = Utils.enumMapping((AutoSwitchInputPort) defValue,
                            com.pelrotro.vsapi.VSSystemManager.AutoSwitchInputPort.class);
                    break;
                // An enum type not listed returns null at once without asking the device, so the
                // key is never read.
                default:
                    newDefValue = null;
                    Log.e(TAG, "getSystemPreference: unknown enum type");
                    return newDefValue;
            }
        } else {
            newDefValue = defValue;
        }

        result = systemManager.getSystemPreference(key, newDefValue);

        if (isEnumType(result)) {
            // Keyed on the type of defValue, so a non-enum default paired with an enum result
            // falls to the default branch and yields null after logging.
            String objType = defValue.getClass().getSimpleName();

            switch (objType) {
                case "StandByMode":
                    return Utils.enumMapping((com.pelrotro.vsapi.VSSystemManager.StandByMode) result,
                            StandByMode.class);
                case "NoSignalAction":
                    return Utils.enumMapping((com.pelrotro.vsapi.VSSystemManager.NoSignalAction) result,
                            NoSignalAction.class);
                case "ToolBarMode":
                    return Utils.enumMapping((com.pelrotro.vsapi.VSSystemManager.ToolBarMode) result,
                            ToolBarMode.class);
                case "AutoSearchSignalMode":
                    return Utils.enumMapping((com.pelrotro.vsapi.VSSystemManager.AutoSearchSignalMode) result,
                            AutoSearchSignalMode.class);
                case "AutoSwitchInputPort":
                    return Utils.enumMapping(
                            (com.pelrotro.vsapi.VSSystemManager.AutoSwitchInputPort) result,
                            AutoSwitchInputPort.class);
                default:
                    result = null;
                    break;
            }

            Log.e(TAG, "getSystemPreference: unknown enum type from getSystemPreference");
            return result;
        }

        return result;
    }

    public String getSystemProperties(String key, String def) {
        return systemManager.getSystemProperties(key, def);
    }

    @Deprecated
    public boolean getUnknownSourceEnabled() {
        return systemManager.getUnknownSourceEnabled();
    }

    public JSONArray getUserCredentials() {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_8_0)) {
            return systemManager.getUserCredentials();
        }

        return new JSONArray();
    }

    public boolean installApp(String path) {
        return systemManager.installApp(path);
    }

    public void installCredential(
            JSONObject credentialObj,
            com.pelrotro.vsapi.VSStatusCallback.ICredentialsResultCallback callback) {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_8_0)) {
            systemManager.installCredential(credentialObj, callback);
        }
    }

    public boolean isAppEnable(String packageName) {
        return systemManager.isAppEnable(packageName);
    }

    /**
     * From 1.11.2, energy-star mode is read as the ECO_MODE system preference. The Boolean default
     * passes through getSystemPreference unconverted, and the result is cast and unboxed, so the
     * device must return a Boolean for that key.
     */
    public boolean isEnergyStarMode() {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_11_2)) {
            return (Boolean) getSystemPreference("ECO_MODE", false);
        } else {
            return systemManager.isEnergyStarMode();
        }
    }

    public boolean isNoTouchAreaFullScreen() {
        return systemManager.isNoTouchAreaFullScreen();
    }

    @Deprecated
    public boolean isPrivacyEnabled() {
        return systemManager.isPrivacyEnabled();
    }

    /**
     * Below 1.10.0 registration is silently skipped. The matching unRegister method is gated at
     * the same threshold, and the boot-input and system-preference pairs are too, so register and
     * unregister stay paired on any device.
     */
    public void registerAppEnableChanged(Handler handler, com.pelrotro.vsapi.VSStatusCallback.IStatusChangedJsonCallback callback) {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_10_0)) {
            systemManager.registerAppEnableChanged(handler, callback);
        }
    }

    public void registerBootInputSourceChanged(Handler handler, com.pelrotro.vsapi.VSStatusCallback.IStatusChangedJsonCallback callback) {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_11_0)) {
            systemManager.registerBootInputSourceChanged(handler, callback);
        }
    }

    /**
     * Gated at 1.4.0, the lowest threshold used in this class. unRegisterOnSystemPrefChanged takes
     * only the handler, not the key.
     */
    public void registerOnSystemPrefChanged(String key, Handler handler, com.pelrotro.vsapi.VSStatusCallback.ISystemPrefChangedCallback callback) {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_4_0)) {
            systemManager.registerOnSystemPrefChanged(key, handler, callback);
        }
    }

    public void removeNoTouchArea(NoTouchAreaType type) {
        com.pelrotro.vsapi.VSSystemManager.NoTouchAreaType newType =
                Utils.enumMapping(type,
                        com.pelrotro.vsapi.VSSystemManager.NoTouchAreaType.class);

        if (newType != null) {
            systemManager.removeNoTouchArea(newType);
        }
    }

    public void removeNoTouchAreaFullScreen(NoTouchAreaType type) {
        com.pelrotro.vsapi.VSSystemManager.NoTouchAreaType newType =
                Utils.enumMapping(type,
                        com.pelrotro.vsapi.VSSystemManager.NoTouchAreaType.class);
        if (newType != null) {
            systemManager.removeNoTouchAreaFullScreen(newType);
        }
    }

    public void removeUserCredential(JSONObject credentialObj) {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_8_0)) {
            systemManager.removeUserCredential(credentialObj);
        }
    }

    /**
     * Deprecated stub with no device call. setMenuLockEnabled and setScreenLockPassword below are
     * empty in the same way.
     */
    @Deprecated
    public void removeHdmiCecPolicy(int port) {
    }

    public void setAppEnable(String packageName, boolean enabled) {
        systemManager.setAppEnable(packageName, enabled);
    }

    @Deprecated
    public void setAppSettingPassword(String password) {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_16_0)) {
            setSettingPassword(password);
        } else {
            systemManager.setAppSettingPassword(password);
        }
    }

    @Deprecated
    public void setAppSettingPasswordEnable(boolean enabled) {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_16_0)) {
            setSettingPasswordEnable(enabled);
        } else {
            systemManager.setAppSettingPasswordEnable(enabled);
        }
    }

    public void setAssetTag(String assetTag) {
        systemManager.setAssetTag(assetTag);
    }

    public void setBootInputSource(JSONObject bootInputObj) {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_11_0)) {
            systemManager.setBootInputSource(bootInputObj);
        }
    }

    @Deprecated
    public void setMenuLockEnabled(boolean enabled) {
    }

    /**
     * Unlike the getter, this calls the vsapi setEnergyStarMode on every version. From 1.11.2 the
     * ECO_MODE preference is written first, and the vsapi call follows.
     */
    public void setEnergyStarMode(boolean isEnabled) {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_11_2)) {
            setSystemPreference("ECO_MODE", isEnabled);
        }

        systemManager.setEnergyStarMode(isEnabled);
    }

    @Deprecated
    public void setScreenLockPassword(String password) {
    }

    /**
     * Writes scheme.ordinal() as a decimal string, so VENDOR becomes "2". A null scheme throws
     * NullPointerException.
     */
    public void setLauncherScheme(LauncherScheme scheme) {
        Settings.System.putString(context.getContentResolver(), "launcher_scheme",
                String.valueOf(scheme.ordinal()));
    }

    public void setPhysicalButtonEnabled(boolean enabled) {
        systemManager.setPhysicalButtonEnabled(enabled);
    }

    @Deprecated
    public void setPrivacyEnabled(boolean isEnabled) {
        systemManager.setPrivacyEnabled(isEnabled);
    }

    public void setSettingPassword(String password) {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_16_0)) {
            systemManager.setSettingPassword(password);
        } else {
            setAppSettingPassword(password);
        }
    }

    public void setSettingPasswordEnable(boolean enabled) {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_16_0)) {
            systemManager.setSettingPasswordEnable(enabled);
        } else {
            setAppSettingPasswordEnable(enabled);
        }
    }

    public void setSystemCredentialState(
            JSONObject credentialObj,
            com.pelrotro.vsapi.VSStatusCallback.ICredentialsResultCallback callback) {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_8_0)) {
            systemManager.setSystemCredentialState(credentialObj, callback);
        }
    }

    /**
     * Enums of the five preference types are converted to their vsapi counterparts. Any other
     * enum, or a mapping that yields null, is logged and not written. Non-enum values, including
     * null, are forwarded as given.
     */
    public void setSystemPreference(String key, Object value) {
        Object newValue = null;

        if (isEnumType(value)) {
            // Switches on the simple name, as getSystemPreference does, so a vsapi enum passed
            // here also matches a case and fails the cast.
            switch (value.getClass().getSimpleName()) {
                case "StandByMode":
                    newValue = Utils.enumMapping((StandByMode) value,
                            com.pelrotro.vsapi.VSSystemManager.StandByMode.class);
                    break;
                case "NoSignalAction":
                    newValue = Utils.enumMapping((NoSignalAction) value,
                            com.pelrotro.vsapi.VSSystemManager.NoSignalAction.class);
                    break;
                case "ToolBarMode":
                    newValue = Utils.enumMapping((ToolBarMode) value,
                            com.pelrotro.vsapi.VSSystemManager.ToolBarMode.class);
                    break;
                case "AutoSearchSignalMode":
                    newValue = Utils.enumMapping((AutoSearchSignalMode) value,
                            com.pelrotro.vsapi.VSSystemManager.AutoSearchSignalMode.class);
                    break;
                case "AutoSwitchInputPort":
                    newValue = Utils.enumMapping((AutoSwitchInputPort) value,
                            com.pelrotro.vsapi.VSSystemManager.AutoSwitchInputPort.class);
                    break;
            }

            if (newValue != null) {
                systemManager.setSystemPreference(key, newValue);
            } else {
                Log.e(TAG, "setSystemPreference: unknown enum type");
            }
        } else {
            systemManager.setSystemPreference(key, value);
        }
    }

    @Deprecated
    public void setUnknownSourceEnabled(boolean enabled) {
        systemManager.setUnknownSourceEnabled(enabled);
    }

    /**
     * Public, so the wrapped manager can be replaced. The result of getService for "vssystem" is
     * cast without a check, so any other type throws ClassCastException here.
     */
    public void setVsService(Context context) {
        systemManager = (com.pelrotro.vsapi.VSSystemManager) VSServiceManager.getService(context, "vssystem");
    }

    public void unRegisterAppEnableChanged(Handler handler) {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_10_0)) {
            systemManager.unRegisterAppEnableChanged(handler);
        }
    }

    public void unRegisterBootInputSourceChanged(Handler handler) {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_11_0)) {
            systemManager.unRegisterBootInputSourceChanged(handler);
        }
    }

    public void unRegisterOnSystemPrefChanged(Handler handler) {
        if (VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_4_0)) {
            systemManager.unRegisterOnSystemPrefChanged(handler);
        }
    }

    public boolean uninstallApp(String packageName) {
        return systemManager.uninstallApp(packageName);
    }

    /**
     * The typed overloads forward straight to the device with no version gate. The static type of
     * the default value picks which overload runs.
     */
    public int getSystemProperties(String key, int defaultValue) {
        return systemManager.getSystemProperties(key, defaultValue);
    }

    public long getSystemProperties(String key, long defaultValue) {
        return systemManager.getSystemProperties(key, defaultValue);
    }

    public boolean getSystemProperties(String key, boolean defaultValue) {
        return systemManager.getSystemProperties(key, defaultValue);
    }
}
