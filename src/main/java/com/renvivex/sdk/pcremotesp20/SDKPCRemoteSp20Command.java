/*
 * Provides one process-wide object that connects to the binder service named pcremote_sp20 and
 * forwards its byte array commands to registered ISDKPcRemoteSp20CommandCallback clients. Each
 * registration fetches the service again, wraps the client in a new IPCRemoteSp20Callback.Stub and
 * stores the client by package name. This lets reConnect replay every stored registration after
 * the service restarts.
 */
package com.renvivex.sdk.pcremotesp20;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.renvivex.sdk.internal.utils.SDKServiceManager;
import com.renvivex.sdk.pcremote.IPCRemoteSp20Callback;
import com.renvivex.sdk.pcremote.IPCRemoteSp20Service;

import java.util.HashMap;
import java.util.Map;

public class SDKPCRemoteSp20Command {
    private static final String TAG = "SDKPCRemoteSp20Command";
    private IPCRemoteSp20Service mIPCRemoteSp20Service;
    /**
     * Keyed by package name, so registering the same name again replaces the earlier callback. An
     * entry is added only after the remote call succeeds.
     */
    private Map<String, ISDKPcRemoteSp20CommandCallback> mClientList = new HashMap<>();
    private static SDKPCRemoteSp20Command sInstance;

    private SDKPCRemoteSp20Command() {
    }

    public static SDKPCRemoteSp20Command getInstance() {
        if (sInstance == null) {
            sInstance = new SDKPCRemoteSp20Command();
        }
        return sInstance;
    }

    private boolean init() {
        boolean result = false;
        IBinder serviceBinder = SDKServiceManager.i().getService("pcremote_sp20");
        if (serviceBinder != null) {
            result = true;
            mIPCRemoteSp20Service = IPCRemoteSp20Service.Stub.asInterface(serviceBinder);
        }
        return result;
    }

    public void reConnect() {
        Log.i(TAG, "reConnect: ");
        if (mClientList == null || mClientList.isEmpty()) {
            return;
        }

        // Re-registering writes into this same map during iteration, but only under keys already
        // present, so values are replaced without changing the map's structure.
        for (String pkg : mClientList.keySet()) {
            registerCallBack(pkg, mClientList.get(pkg));
        }

    }

    public boolean registerCallBack(String pkg, ISDKPcRemoteSp20CommandCallback callback) {
        Log.d(TAG, "registerCallBack: " + pkg);
        // If this lookup fails while an earlier connection is still held, the old service is still
        // tried, but the method returns false because result stays false.
        boolean result = init();

        if (mIPCRemoteSp20Service != null) {
            try {
                mIPCRemoteSp20Service.registerCallBack(pkg, new IPCRemoteSp20Callback.Stub() {

                    @Override
                    public void onHandleSp20Command(byte[] cmd) {
                        callback.onHandleSp20Command(cmd);
                    }
                });
                if (mClientList != null) {
                    mClientList.put(pkg, callback);
                }
            } catch (RemoteException e) {
                Log.e(TAG, "registerCallBack: ",e );
                result = false;
            }
        }
        return result && mIPCRemoteSp20Service != null;
    }
}
