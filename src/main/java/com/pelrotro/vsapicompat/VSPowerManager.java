/*
 * Wraps the power service that VSServiceManager returns under the name "vspower", delegating
 * sleep, reboot, shutdown, screen-power and schedule calls to it. Boot modes are converted between
 * this class's enum and the service's enum through Utils.enumMapping. Schedules pass through as
 * org.json objects without being converted.
 */
package com.pelrotro.vsapicompat;

import android.content.Context;
import android.os.Handler;

import com.pelrotro.vsapi.VSServiceManager;
import com.pelrotro.vsapi.VSStatusCallback.ISleepStatusChangedCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class VSPowerManager {
    public enum BootMode {
        NORMAL,
        SECURED,
        NO_ANDROID
    }

    /**
     * Lazily created shared instance; volatile for the double-checked locking in getInstance.
     */
    private static volatile VSPowerManager sPowerManager;
    private com.pelrotro.vsapi.VSPowerManager powerManager;

    public VSPowerManager(Context context) {
        setVsService(context);
    }

    /**
     * Only the first caller's context is used to look up the service; later contexts are ignored.
     */
    public static VSPowerManager getInstance(Context context) {
        if (sPowerManager == null) {
            synchronized (VSPowerManager.class) {
                if (sPowerManager == null) {
                    sPowerManager = new VSPowerManager(context);
                }
            }
        }
        return sPowerManager;
    }

    /**
     * May return null when the service's mode has no counterpart in BootMode.
     */
    public BootMode getBootMode() {
        com.pelrotro.vsapi.VSPowerManager.BootMode bootMode = powerManager.getBootMode();
        return Utils.enumMapping(bootMode, BootMode.class);
    }

    public JSONArray getPowerSchedule() {
        return powerManager.getPowerSchedule();
    }

    public boolean getScreenPowerEnabled() {
        return powerManager.getScreenPowerEnabled();
    }

    public void goToSleepMode(boolean forced) {
        powerManager.goToSleepMode(forced);
    }

    public boolean isSleeping() {
        return powerManager.isSleeping();
    }

    public void reboot() {
        powerManager.reboot();
    }

    public void registerOnSleepStatusChanged(Handler handler, ISleepStatusChangedCallback callback) {
        powerManager.registerOnSleepStatusChanged(handler, callback);
    }

    public void removePowerSchedule(String id) {
        powerManager.removePowerSchedule(id);
    }

    /**
     * A mode with no service counterpart is ignored and the caller is not told.
     */
    public void setBootMode(BootMode mode) {
        com.pelrotro.vsapi.VSPowerManager.BootMode bootMode = Utils.enumMapping(mode, com.pelrotro.vsapi.VSPowerManager.BootMode.class);
        if(bootMode != null) {
            powerManager.setBootMode(bootMode);
        }
    }

    public void setScreenPowerEnabled(boolean enable) {
        powerManager.setScreenPowerEnabled(enable);
    }

    /**
     * Replaces the handle that every other method in this class uses.
     */
    public void setVsService(Context context) {
        powerManager = (com.pelrotro.vsapi.VSPowerManager) VSServiceManager.getService(context, "vspower");
    }

    public void shutdown() {
        powerManager.shutdown();
    }

    @Deprecated
    public void shutdownWithDialogue(boolean isSilent, int forcelyShutdownTimeOut) {
        powerManager.shutdownWithDialogue(isSilent, forcelyShutdownTimeOut);
    }

    public void unregisterOnSleepStatusChanged(ISleepStatusChangedCallback callback) {
        powerManager.unregisterOnSleepStatusChanged(callback);
    }

    /**
     * The JSON object is handed to the service as given, with no checks in this class.
     */
    public void updatePowerSchedule(JSONObject schedule) {
        powerManager.updatePowerSchedule(schedule);
    }
}
