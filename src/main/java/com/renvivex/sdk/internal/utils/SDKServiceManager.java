/*
 * Chooses the binder source once in init from Android version, app privilege and board type. When
 * the bound route is chosen, it binds to the service manager, retrying every 3 s, and also tries
 * peekService so a proxy can exist before the connection callback arrives. getService then reads
 * the cached proxy, which is null until connected, or falls through to ServiceManagerCompat and
 * then ServiceManager. reconnect can turn the bound route on later.
 */
package com.renvivex.sdk.internal.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.renvivex.hiddenapi.utils.Insider;
import com.renvivex.sdk.internal.model.ISDKServiceManager;
import com.renvivex.sdk.util.BoardTypeUtils;
import com.renvivex.sdk.util.PlatformUtils;

/**
 * Process-wide singleton that decides where getService finds binders. The options are the opensdk
 * service manager bound in com.renvivex.mcuservice, the compat binder map, or ServiceManager. init
 * must run before getService.
 */
public class SDKServiceManager {
    /**
     * Created anew by each initServiceConnect call and passed to every bindService attempt.
     */
    private ServiceConnection mConnection;
    private Context mContext;
    /**
     * Main-looper handler that runs the delayed rebind attempts on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mIsAllowStartSDKService;
    /**
     * Set in init and possibly turned on by reconnect. Nothing in this class sets it back to
     * false.
     */
    private boolean mIsUseSDKServiceManager;
    /**
     * Set by onServiceConnected or peekService and cleared on disconnect. getService reads it and
     * gets null while unbound.
     */
    private ISDKServiceManager mSDKServiceManager;

    private SDKServiceManager() {
    }

    /**
     * Binds by action and package. If bindService returns false, it retries in 3 s, and this
     * repeats until a bind succeeds. If the bind succeeds, it also tries peekService, since
     * onServiceConnected arrives only later.
     */
    private void bindServiceManager() {
        Intent intent = new Intent("com.ifpdos.opensdk.SERVICE_MANAGER")
                .setPackage("com.renvivex.mcuservice");
        boolean bindResult = mContext.bindService(intent, mConnection,
                Context.BIND_AUTO_CREATE
        );
        if (!bindResult) {
            Log.e("SDKServiceManager", "SDKServiceManager connecting fail!");
            bindServiceManagerDelay();
        } else {
            tryPeekServiceManager(intent);
        }
    }

    private void bindServiceManagerDelay() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                bindServiceManager();
            }
        }, 3000);
    }

    /**
     * Lazily created process-wide instance via the holder class.
     */
    public static SDKServiceManager i() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * On disconnect the proxy is cleared at once, so getService returns null until a later bind
     * reconnects.
     */
    private void initServiceConnect() {
        mConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mSDKServiceManager = ISDKServiceManager.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mSDKServiceManager = null;
                bindServiceManagerDelay();
            }
        };
        bindServiceManager();
    }

    /**
     * Returns false only on Android 9 (P) or later for a non-system app; below P every app is
     * allowed.
     */
    private boolean isAllowStartSDKServiceInner() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && !CommonUtils.isSystemApplication(mContext, mContext.getPackageName())) {
            return false;
        }
        return true;
    }

    private boolean isAndroid11() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.R;
    }

    /**
     * Three checks run in order. A 9950 board not on Android 11 with a non-system app uses the
     * bound manager. A 9950 board on Android 11 uses it when isOpenSdkSystemService(false) is
     * false. Any other case uses it when isOpenSdkSystemService() is false. For example, a system
     * app on a 9950 board running Android 10 fails the first check, skips the second and is
     * decided by the third.
     */
    private boolean isUseSDKServiceManagerInner() {
        if (BoardTypeUtils.is9950Machine() && !isAndroid11()
                && !CommonUtils.isSystemApplication(mContext, mContext.getPackageName())) {
            return true;
        }
        boolean is9950Machine = BoardTypeUtils.is9950Machine();
        boolean isAndroid11 = isAndroid11();
        if (is9950Machine && isAndroid11 && !PlatformUtils.isOpenSdkSystemService(false)) {
            return true;
        }
        return !PlatformUtils.isOpenSdkSystemService();
    }

    /**
     * Calls getOpPackageName and ActivityManager's getService and peekService by name through
     * Insider to get a running service's binder without waiting for the connection. Any exception
     * is logged and ignored, which leaves the proxy to onServiceConnected.
     */
    private void tryPeekServiceManager(Intent intent) {
        try {
            String resolvedType = intent.resolveTypeIfNeeded(mContext.getContentResolver());
            String opPackageName = (String) Insider.callMethod(mContext, "getOpPackageName");
            Object unsafeAm = Insider.callStaticMethod(ActivityManager.class, "getService");
            IBinder service = (IBinder) Insider.callMethod(unsafeAm, "peekService",
                    intent, resolvedType, opPackageName
            );
            if (service != null) {
                Log.i("SDKServiceManager", "peekService: " + service);
                mSDKServiceManager = ISDKServiceManager.Stub.asInterface(service);
            }
        } catch (Exception e) {
            Log.e("SDKServiceManager", "peekService: " + e.getMessage(), e);
        }
    }

    /**
     * On the bound route this returns null while not connected or after a RemoteException; it does
     * not wait for the binding or fall back to the other sources.
     */
    public IBinder getService(String name) {
        if (mIsUseSDKServiceManager) {
            IBinder binder = null;
            try {
                // A local copy is used so a disconnect clearing the field between the null check
                // and the call cannot cause a NullPointerException.
                ISDKServiceManager sdkServiceManager = mSDKServiceManager;
                if (sdkServiceManager != null) {
                    binder = sdkServiceManager.getService(name);
                }
            } catch (RemoteException e) {
                Log.e("SDKServiceManager", "REMOTE_EXCEPTION", e);
            }
            return binder;
        }
        if (ServiceManagerCompat.i().isUseCompat()) {
            return ServiceManagerCompat.i().getService(name);
        }
        return ServiceManager.getService(name);
    }

    /**
     * Must run before getService and isAllowStartSDKService, because both read flags set here.
     * ServiceManagerCompat.init runs in every case, but getService consults it only when the bound
     * route is off.
     */
    public void init(Context context) {
        mContext = context;
        mIsAllowStartSDKService = isAllowStartSDKServiceInner();
        mIsUseSDKServiceManager = isUseSDKServiceManagerInner();
        if (mIsUseSDKServiceManager) {
            initServiceConnect();
        }
        ServiceManagerCompat.i().init(context);
    }

    public boolean isAllowStartSDKService() {
        return mIsAllowStartSDKService;
    }

    /**
     * Acts only when the bound route is off and isOpenSdkSystemService() is false. After that the
     * flag stays true, so later calls do nothing.
     */
    public void reconnect() {
        if (!mIsUseSDKServiceManager && !PlatformUtils.isOpenSdkSystemService()) {
            Log.d("SDKServiceManager", "reconnect to bind opensdk service");
            mIsUseSDKServiceManager = true;
            initServiceConnect();
        }
    }

    /**
     * Holder whose class initialization creates the single instance on the first i() call.
     */
    public static class InstanceHolder {
        private static final SDKServiceManager INSTANCE = new SDKServiceManager();

        private InstanceHolder() {
        }
    }
}
