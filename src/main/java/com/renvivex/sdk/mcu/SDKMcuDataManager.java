/*
 * Keeps client registrations with the MCU data service so they can be replayed. registerCallBack
 * looks up the service, wraps the caller's ISDKMcuDataCallback in an IMcuDataCallback stub,
 * registers it remotely and records a Session under its key in mClient. reConnect re-registers
 * each recorded Session, and unRegisterCallBack drops a key both locally and at the service.
 */
package com.renvivex.sdk.mcu;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SDKMcuDataManager {
    private static final String TAG = "SDKMcuDataManager";
    private static SDKMcuDataManager sInstance;
    private Map<String, Session> mClient = new HashMap<>();
    private IMcuDataService mMcuDataService;

    /**
     * Creates the single instance lazily on the first call.
     */
    public static SDKMcuDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new SDKMcuDataManager();
        }
        return sInstance;
    }

    private SDKMcuDataManager() {
    }

    /**
     * Looks the service up on every call. When the lookup returns null, an earlier proxy stays in
     * mMcuDataService, so this still returns true if a previous lookup succeeded.
     */
    private boolean init() {
        IBinder service = ServiceManager.getService("mcu_data_service");
        if (service != null) {
            this.mMcuDataService = IMcuDataService.Stub.asInterface(service);
        }
        return this.mMcuDataService != null;
    }

    public void reConnect() {
        // Iterates over a copy because each re-registration removes and re-inserts its key in
        // mClient while the loop runs.
        for (Session session : new ArrayList<>(this.mClient.values())) {
            registerCallBack(session.key, session.type, session.main, session.mSDKMcuDataCallback);
        }
    }

    public boolean registerCallBack(String key, int[] type, byte[] main, ISDKMcuDataCallback callback) {
        // Example: type {1, 2} with main {5} throws here, before any service lookup.
        if (type == null || main == null || type.length != main.length) {
            throw new IllegalArgumentException("require type.length == main.length");
        }
        if (!init()) {
            return false;
        }
        // A repeated key is first unregistered locally and remotely. If the new registration then
        // fails, the old session is gone as well.
        if (this.mClient.containsKey(key)) {
            unRegisterCallBack(key);
        }
        try {
            this.mMcuDataService.registerCallBack(key, type, main, new IMcuDataCallback.Stub() {
                public void onGetMcuData(int dataType, byte dataMain, byte dataSub, byte[] payload) {
                    callback.onGetMcuData(dataType, dataMain, dataSub, payload);
                }
            });
            Map<String, Session> map = this.mClient;
            // Copies are stored so later changes to the caller's arrays do not alter what
            // reConnect replays. The session is recorded only after the remote call returned
            // without error.
            Session session = new Session(key, Arrays.copyOf(type, type.length), Arrays.copyOf(main, main.length), callback);
            map.put(key, session);
            return true;
        } catch (RemoteException e) {
            Log.e(TAG, "", e);
            return false;
        }
    }

    public void unRegisterCallBack(String key) {
        // The local entry is removed even when no service proxy is known, so reConnect will not
        // replay it.
        this.mClient.remove(key);
        if (this.mMcuDataService != null) {
            try {
                this.mMcuDataService.unRegisterCallBack(key);
            } catch (RemoteException e) {
                Log.e(TAG, "", e);
            }
        }
    }

    public static class Session {
        private String key;
        private ISDKMcuDataCallback mSDKMcuDataCallback;
        private byte[] main;
        private int[] type;

        public Session(String key, int[] type, byte[] main, ISDKMcuDataCallback callback) {
            this.key = key;
            this.type = type;
            this.main = main;
            this.mSDKMcuDataCallback = callback;
        }
    }
}
