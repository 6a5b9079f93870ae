// A plain stand-in for the device's OpenSDK service (the "opensdk" binder of the package
// com.renvivex.mcuservice, a system service on the boards): it keeps in memory the state that the
// app's SDK calls set, and answers only the commands those calls send.
package com.renvivex.sdk.service;

import android.os.RemoteException;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renvivex.sdk.internal.command.device.CmdSetScreenStatus;
import com.renvivex.sdk.internal.command.system.CmdInstallAPK;
import com.renvivex.sdk.internal.command.system.CmdPowerControlTask;
import com.renvivex.sdk.internal.command.system.CmdReboot;
import com.renvivex.sdk.internal.command.system.CmdRemovePowerControlTask;
import com.renvivex.sdk.internal.command.system.CmdSystem;
import com.renvivex.sdk.internal.command.system.SDKSystemType;
import com.renvivex.sdk.internal.model.ISDKService;
import com.renvivex.sdk.internal.model.LibMcuCallback;
import com.renvivex.sdk.internal.utils.ResponseUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Screen status, the unknown-sources switch, reboots, the power control tasks by id and the APKs
 * handed over for installing (kept, not installed). Any other
 * command is answered with HANDLER_NOT_FOUND.
 */
public class SDKService extends ISDKService.Stub {

    private static final String TAG = "SDKService";

    private final Map<String, String> mPackagesByToken = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> mPowerControlTasks = new LinkedHashMap<>();
    private int mNextTaskId;
    private boolean mScreenOn = true;
    private boolean mUnknownSourceEnabled;
    private int mRebootCount;
    private final List<String> mInstalledApks = new ArrayList<>();

    @Override
    public synchronized String getToken(String packageName, String extra) {
        String token = UUID.randomUUID().toString();
        mPackagesByToken.put(token, packageName);
        return token;
    }

    @Override
    public synchronized String sendMessage(String token, String requestJson) {
        JSONObject request = JSON.parseObject(requestJson);
        String name = request.getString("requestName");
        JSONObject params = JSON.parseObject(request.getString("paramsJson"));
        Log.i(TAG, mPackagesByToken.get(token) + ": " + name + " " + params);
        if (CmdSetScreenStatus.class.getName().equals(name)) {
            mScreenOn = params.getBooleanValue("on");
            return ResponseUtil.encodeVoidResponse();
        }
        if (CmdSystem.class.getName().equals(name)
                && SDKSystemType.SET_UNKNOWN_SOURCE_STATUS.name().equals(params.getString("type"))) {
            mUnknownSourceEnabled = params.getBooleanValue("data");
            return ResponseUtil.encodeBooleanResponse(true);
        }
        if (CmdReboot.class.getName().equals(name)) {
            mRebootCount++;
            return ResponseUtil.encodeVoidResponse();
        }
        if (CmdRemovePowerControlTask.class.getName().equals(name)) {
            // Without a task id (-1) every task goes.
            int taskId = params.getIntValue("taskId");
            if (taskId < 0) {
                mPowerControlTasks.clear();
                return ResponseUtil.encodeBooleanResponse(true);
            }
            return ResponseUtil.encodeBooleanResponse(mPowerControlTasks.remove(taskId) != null);
        }
        // Adds only: the app sends no task id (-1) and gets the new task's id back.
        if (CmdPowerControlTask.class.getName().equals(name) && params.getIntValue("taskId") < 0) {
            int taskId = mNextTaskId++;
            mPowerControlTasks.put(taskId, params.getJSONObject("task"));
            return ResponseUtil.encodeIntegerResponse(taskId);
        }
        // Takes the APK file the request names: its path, or its action when the path names no file
        // (the package-name form of installAPKSilent sends the package name first).
        if (CmdInstallAPK.class.getName().equals(name)) {
            String path = params.getString("path");
            String apk = path != null && new File(path).isFile() ? path : params.getString("action");
            boolean found = apk != null && new File(apk).isFile();
            if (found) mInstalledApks.add(apk);
            return ResponseUtil.encodeBooleanResponse(found);
        }
        return ResponseUtil.errorReturn();
    }

    @Override
    public void postMessage(String token, String requestJson, LibMcuCallback callback) throws RemoteException {
        callback.onCall(sendMessage(token, requestJson));
    }

    /**
     * This stand-in sends no events, so it keeps no event callbacks.
     */
    @Override
    public void registerCallback(String token, String eventTypeJson, LibMcuCallback callback) {
    }

    @Override
    public void unregisterCallback(String token, String eventTypeJson, LibMcuCallback callback) {
    }

    public synchronized boolean isScreenOn() {
        return mScreenOn;
    }

    public synchronized boolean isUnknownSourceEnabled() {
        return mUnknownSourceEnabled;
    }

    /** The APK files handed over for installing, in order. */
    public synchronized List<String> getInstalledApks() {
        return new ArrayList<>(mInstalledApks);
    }

    public synchronized int getRebootCount() {
        return mRebootCount;
    }

    /**
     * The stored tasks by id, each as the JSON the app's SDKPowerControlTask was sent as.
     */
    public synchronized Map<Integer, JSONObject> getPowerControlTasks() {
        return new LinkedHashMap<>(mPowerControlTasks);
    }
}
