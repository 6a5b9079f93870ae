// A plain stand-in for the display vendor's API (com.pelrotro.vsapi), which is not in the tree:
// only the members that com.pelrotro.vsapicompat calls on its power path.
package com.pelrotro.vsapi;

import android.os.Handler;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The display's power service: screen power, sleep, boot mode and the power schedule, kept in
 * memory. Reboot and shutdown are only logged.
 */
public class VSPowerManager {

    public enum BootMode {
        NORMAL,
        SECURED,
        NO_ANDROID
    }

    private static final String TAG = "VSPowerManager";

    private boolean mScreenPowerEnabled = true;
    private boolean mSleeping;
    private BootMode mBootMode = BootMode.NORMAL;
    private final Map<String, JSONObject> mSchedules = new LinkedHashMap<>();
    private final Map<VSStatusCallback.ISleepStatusChangedCallback, Handler> mSleepCallbacks = new LinkedHashMap<>();

    VSPowerManager() {
    }

    public synchronized boolean getScreenPowerEnabled() {
        return mScreenPowerEnabled;
    }

    public synchronized void setScreenPowerEnabled(boolean enable) {
        mScreenPowerEnabled = enable;
    }

    /**
     * The stored schedule entries, in the order they were first added.
     */
    public synchronized JSONArray getPowerSchedule() {
        return new JSONArray(mSchedules.values());
    }

    /**
     * Adds the entry, or replaces the one with the same "id".
     */
    public synchronized void updatePowerSchedule(JSONObject schedule) {
        mSchedules.put(schedule.optString("id"), schedule);
    }

    public synchronized void removePowerSchedule(String id) {
        mSchedules.remove(id);
    }

    public synchronized BootMode getBootMode() {
        return mBootMode;
    }

    public synchronized void setBootMode(BootMode mode) {
        mBootMode = mode;
    }

    public synchronized void goToSleepMode(boolean forced) {
        mSleeping = true;
    }

    public synchronized boolean isSleeping() {
        return mSleeping;
    }

    public synchronized void registerOnSleepStatusChanged(Handler handler, VSStatusCallback.ISleepStatusChangedCallback callback) {
        mSleepCallbacks.put(callback, handler);
    }

    public synchronized void unregisterOnSleepStatusChanged(VSStatusCallback.ISleepStatusChangedCallback callback) {
        mSleepCallbacks.remove(callback);
    }

    public void reboot() {
        Log.i(TAG, "reboot");
    }

    public void shutdown() {
        Log.i(TAG, "shutdown");
    }

    public void shutdownWithDialogue(boolean isSilent, int forcelyShutdownTimeOut) {
        Log.i(TAG, "shutdown with dialogue, silent " + isSilent + ", timeout " + forcelyShutdownTimeOut);
    }
}
