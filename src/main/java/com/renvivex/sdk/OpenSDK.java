/*
 * Provides a process-wide singleton that binds to a system service in another package over Binder
 * and sends it JSON-encoded commands, either synchronously or with an asynchronous callback.
 * Connecting looks up the service binders by name and links a death recipient. A main-looper
 * handler then retries the connection every second until it succeeds. On success it re-registers
 * event callbacks and drains the queue of waiting connect listeners. Event callbacks are kept in a
 * per-class map so they can be replayed after the service dies and the connection is restored.
 * Every public path first checks whether the service package is installed; when it is not, calls
 * complete at once without any IPC.
 */
package com.renvivex.sdk;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.UserHandle;
import android.util.Log;

import com.renvivex.hiddenapi.UserHandleInsider;
import com.renvivex.sdk.interfaces.OnSdkConnected;
import com.renvivex.sdk.internal.model.ISDKService;
import com.renvivex.sdk.internal.model.IWatchDogService;
import com.renvivex.sdk.internal.model.LibMcuCallback;
import com.renvivex.sdk.internal.model.ResponseCallback;
import com.renvivex.sdk.internal.model.SDKEventType;
import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.internal.model.SDKRequest;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.internal.response.common.RespVoidResult;
import com.renvivex.sdk.internal.utils.SDKServiceManager;
import com.renvivex.sdk.mcu.SDKMcuDataManager;
import com.renvivex.sdk.pcremotesp20.SDKPCRemoteSp20Command;
import com.renvivex.sdk.sensor.SDKSensorManager;
import com.renvivex.sdk.touch.SDKTouch;
import com.renvivex.sdk.util.ParseUtil;
import com.renvivex.sdk.util.RLog;
import com.renvivex.sdk.util.pool.SDKPoolObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SDK入口类，该类中定义API可直接访问OpenSDKService
 *
 * <p>0.初始化 {@link #connect(Context)}、{@link #connect(Context, OnSdkConnected)}
 * <p>1.构建命令参数
 * <p>2.调用 sendCommand() 或 postCommand() 方法，发送命令
 */
public class OpenSDK {

    /**
     * Log tag shared by the RLog and Log calls in this class.
     */
    private static final String TAG = "OpenSDK";

    /**
     * Package that must be installed for any IPC to be attempted, and that startSDKService starts
     * when reconnecting fails.
     */
    private static final String SDK_SERVICE_PACKAGE_NAME = "com.renvivex.mcuservice";

    /**
     * Handler message that retries innerConnect and reschedules itself after 1000 ms until a bind
     * succeeds.
     */
    private static final int ACTION_RECONNECT = 1001;
    /**
     * Handler message posted by bindSDK once the token is obtained.
     */
    private static final int ACTION_CONNECTED = 1002;

    private Context mContext;
    private String mToken;
    /**
     * Non-null exactly while bound; isConnected and both send paths test this field.
     */
    private ISDKService mSDKService;
    private IWatchDogService mWatchDogService;

    // 请求对象池，复用SDKRequest
    private LinkedList<SDKRequest> mRequestPool = new LinkedList<>();

    /**
     * Holds one callback per event class; a second registration for the same class replaces the
     * first. registerCallbacksAgain replays these entries after a reconnect.
     */
    private Map<Class<?>, LibMcuCallback> mEventCallbackMaps = new HashMap<>();

    // 等OpenSDK连接后，执行回调
    private ConcurrentLinkedQueue<OnSdkConnected> mOnSdkConnected = new ConcurrentLinkedQueue<>();

    /**
     * Set when a registration could not reach the service or the binder died, so that the next
     * ACTION_CONNECTED re-registers everything in mEventCallbackMaps.
     */
    private boolean mIsRegisterAgainNecessary = false;

    /**
     * Appended to the package name in bindSDK's token request when it differs from the system
     * user.
     */
    private int mUserId = UserHandleInsider.USER_SYSTEM;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_RECONNECT:
                    RLog.w(TAG, "SDKService reconnecting...");
                    if (!innerConnect()) {
                        RLog.e(TAG, "SDKService connecting fail!");
                        startSDKService();
                        // Failure path: the service is started and the retry repeats every second
                        // with no upper bound until a binder is obtained.
                        mHandler.sendEmptyMessageDelayed(ACTION_RECONNECT, 1000L);
                    }
                    break;

                case ACTION_CONNECTED:
                    // Cancels any retry still queued, because a successful bind may come from
                    // connect() while a reconnect loop is already pending.
                    mHandler.removeMessages(ACTION_RECONNECT);
                    RLog.i(TAG, "SDKService connected!");
                    if (mIsRegisterAgainNecessary) {
                        registerCallbacksAgain();
                        mIsRegisterAgainNecessary = false;
                    }

                    OnSdkConnected connected;
                    // poll empties the queue, so each queued listener fires once per connection
                    // and is not called again on later reconnects.
                    while ((connected = mOnSdkConnected.poll()) != null) {
                        connected.onSdkConnected();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            // Called when the remote service process dies. The user id is saved before cleanup so
            // the retry binds under the same user.
            RLog.e(TAG, "SDKService connection interrupt!");
            int userId = mUserId;
            processWhenDisconnected();
            mUserId = userId;
            mIsRegisterAgainNecessary = true;
            mHandler.sendEmptyMessage(ACTION_RECONNECT);
        }
    };

    private OpenSDK() {}

    public static class Holder {
        private static final OpenSDK INSTANCE = new OpenSDK();
    }

    public static OpenSDK getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 连接OpenSDKService
     */
    public void connect(Context context) {
        connect(context, null);
    }

    public void connectAsUser(Context context, UserHandle user) {
        connectAsUser(context, null, user);
    }

    public void connect(Context context, OnSdkConnected onSdkConnected) {
        // The application context is stored, so a singleton reference does not keep an Activity
        // alive.
        this.mContext = context.getApplicationContext();
        // Without the service package, the listener is called at once and no binding or retry loop
        // is started.
        if (isSDKServiceNotExist()) {
            if (onSdkConnected != null) {
                onSdkConnected.onSdkConnected();
            }
            return;
        }
        SDKServiceManager.i().init(mContext);
        addSDKConnectedCallback(onSdkConnected);
        if (!innerConnect()) {
            // An immediate failure is not reported to the caller. It starts the handler retry
            // loop, and the listener queued above fires only after a bind succeeds.
            mHandler.sendEmptyMessage(ACTION_RECONNECT);
        }
    }

    public void connectAsUser(Context context, OnSdkConnected onSdkConnected, UserHandle user) {
        this.mContext = context.getApplicationContext();
        // A null user falls back to the calling process's own user id rather than the system user.
        mUserId = user != null ? UserHandleInsider.getIdentifier(user) : UserHandleInsider.myUserId();
        if (isSDKServiceNotExist()) {
            if (onSdkConnected != null) {
                onSdkConnected.onSdkConnected();
            }
            return;
        }
        SDKServiceManager.i().init(mContext);
        addSDKConnectedCallback(onSdkConnected);
        if (!innerConnect()) {
            mHandler.sendEmptyMessage(ACTION_RECONNECT);
        }
    }

    /**
     * 注销OpenSDKService
     */
    public void disconnect() {
        if (isSDKServiceNotExist()) {
            return;
        }
        // Removes every pending message, including a scheduled reconnect, so the retry loop stops
        // before the binding is torn down.
        mHandler.removeCallbacksAndMessages(null);
        processWhenDisconnected();
    }

    public boolean isConnected() {
        return mSDKService != null;
    }

    /**
     * 同步发送
     */
    public SDKResponse sendCommand(SDKParsable sdkObject) {
        SDKResponse response = null;
        // Calling before connect only logs a stack trace. response stays null and becomes
        // SDK_NOT_CONNECTED below.
        if (mContext == null) {
            Log.e(TAG, Log.getStackTraceString(new SDKNotConnectedException()));
        } else if (isSDKServiceNotExist()) {
            // A missing service package also ends as SDK_NOT_CONNECTED, unlike postCommand, which
            // reports a void success result.
            response = null;
        } else if (mSDKService != null) {
            try {
                SDKRequest request = popRequest();
                request.setRequestName(ParseUtil.getClassName(sdkObject));
                request.setParamsJson(ParseUtil.encodeJSON(sdkObject));
                String requestJson = ParseUtil.encodeJSON(request);
                // The request goes back to the pool as soon as it is serialized, because only the
                // JSON string crosses the Binder call.
                pushRequest(request);
                response = ParseUtil.decodeJSON(
                    mSDKService.sendMessage(mToken, requestJson), SDKResponse.class);
            } catch (RemoteException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        } else {
            Log.e(TAG, "SDKService not found! \n[" + mContext.getPackageName() + "]");
            Log.e(TAG, "[sendCommand] " + sdkObject.getClass().getSimpleName());
            response = new SDKResponse(SDKResponse.Status.SERVICE_NOT_FOUND);
        }
        // Pooled command objects are recycled on every path, so a caller must not reuse sdkObject
        // after this call.
        if (sdkObject instanceof SDKPoolObject) {
            ((SDKPoolObject) sdkObject).recycle();
        }
        if (response == null) {
            response = new SDKResponse(SDKResponse.Status.SDK_NOT_CONNECTED);
        }
        return response;
    }

    /**
     * 异步发送
     */
    public boolean postCommand(SDKParsable sdkObject, final ResponseCallback callback) {
        // true means the request was handed to the service or the package is absent. A
        // RemoteException or an unbound service returns false.
        boolean result = true;
        if (isSDKServiceNotExist()) {
            if (callback != null) {
                callback.onCall(new SDKResponse(new RespVoidResult()));
            }
        } else if (mSDKService != null) {
            try {
                SDKRequest request = popRequest();
                request.setRequestName(ParseUtil.getClassName(sdkObject));
                request.setParamsJson(ParseUtil.encodeJSON(sdkObject));
                // The anonymous stub is what the service calls back with the JSON response. The
                // caller's callback only sees the decoded SDKResponse.
                mSDKService.postMessage(mToken, ParseUtil.encodeJSON(request), new LibMcuCallback.Stub() {
                    @Override
                    public void onCall(String content) {
                        if (callback != null) {
                            callback.onCall(ParseUtil.decodeJSON(content, SDKResponse.class));
                        }
                    }
                });
                pushRequest(request);
            } catch (RemoteException e) {
                result = false;
                Log.e(TAG, e.getMessage(), e);
            }
        } else {
            result = false;
            // Uses mContext, so this branch expects connect to have been called.
            Log.e(TAG, "SDKService not found! \n[" + mContext.getPackageName() + "]");
            Log.e(TAG, "[postCommand] " + sdkObject.getClass().getSimpleName());
            if (callback != null) {
                callback.onCall(new SDKResponse(SDKResponse.Status.SERVICE_NOT_FOUND));
            }
        }
        if (sdkObject instanceof SDKPoolObject) {
            ((SDKPoolObject) sdkObject).recycle();
        }
        return result;
    }

    /**
     * 为自己的远程调用添加callback
     */
    public void registerCallback(Class<?> clz, LibMcuCallback callback) {
        // 统一监听器分发者
        for (IExtendCallbackRegister register : mExpandCallbackRegisters) {
            // Extension registers are told about every registration first, even when the service
            // package is missing or the callback is null.
            register.registerCallback(clz, callback);
        }
        if (isSDKServiceNotExist() || callback == null) {
            return;
        }
        // Stored before the IPC, so an entry survives a failed remote registration and is replayed
        // after the next successful bind.
        mEventCallbackMaps.put(clz, callback);
        if (mSDKService != null) {
            try {
                SDKEventType typeBean = new SDKEventType();
                typeBean.setEventType(clz.getName());
                mSDKService.registerCallback(mToken, ParseUtil.encodeJSON(typeBean), callback);
            } catch (RemoteException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        } else {
            // Registering while unbound is deferred: the flag makes ACTION_CONNECTED call
            // registerCallbacksAgain.
            mIsRegisterAgainNecessary = true;
            Log.e(TAG, "SDKService not found! \n[" + mContext.getPackageName() + "]");
            Log.e(TAG, "[register] " + clz.getSimpleName());
        }
    }

    /**
     * 解除注册监听器
     */
    public void unregisterCallback(Class<?> clz, LibMcuCallback callback) {
        // 统一监听器分发者
        for (IExtendCallbackRegister register : mExpandCallbackRegisters) {
            register.unregisterCallback(clz, callback);
        }
        if (isSDKServiceNotExist() || callback == null) {
            return;
        }
        // Removal is by class only, so whichever callback is stored for clz is dropped, even if a
        // different instance was passed.
        mEventCallbackMaps.remove(clz);
        if (mSDKService != null) {
            try {
                SDKEventType typeBean = new SDKEventType();
                typeBean.setEventType(clz.getName());
                mSDKService.unregisterCallback(mToken, ParseUtil.encodeJSON(typeBean), callback);
            } catch (RemoteException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        } else {
            Log.e(TAG, "SDKService not found! \n[" + mContext.getPackageName() + "]");
            Log.e(TAG, "[unregister] " + clz.getSimpleName());
        }
    }

    /**
     * 重新连接
     */
    private boolean innerConnect() {
        // The other SDK managers are told to reconnect before this class looks up its own binders,
        // on every attempt including failed ones.
        SDKServiceManager.i().reconnect();
        SDKTouch.getInstance().reConnect();
        SDKMediaDataManager.getInstance().reConnect();
        SDKSensorManager.getInstance().reConnect();
        SDKPCRemoteSp20Command.getInstance().reConnect();
        SDKMcuDataManager.getInstance().reConnect();

        IBinder binder = SDKServiceManager.i().getService("opensdk");
        // The watchdog binder may be absent. In that case asInterface yields null and bindWatchDog
        // does nothing.
        IBinder watchDogBinder = SDKServiceManager.i().getService("opensdk_watchdog");
        if (binder != null) {
            try {
                bindSDK(binder, mUserId);
                bindWatchDog(watchDogBinder);
                // Success requires only the main service binder and a token without exception. The
                // handler has already been sent ACTION_CONNECTED by bindSDK.
                return true;
            } catch (RemoteException e) {
                Log.e(TAG, "REMOTE_EXCEPTION", e);
            }
        }
        return false;
    }

    private void bindSDK(IBinder binder, int userId)
            throws RemoteException {
        // The death link is set before any call on the binder, so a crash during getToken still
        // triggers the reconnect path.
        binder.linkToDeath(mDeathRecipient, 0);
        mSDKService = ISDKService.Stub.asInterface(binder);
        String packageName = mContext.getPackageName();
        if (userId != UserHandleInsider.USER_SYSTEM) {
            // For example, user 10 asks for a token as "com.example.app:10", while the system user
            // asks with the bare package name.
            packageName += ":" + userId;
        }
        mToken = mSDKService.getToken(packageName, null);
        Log.i(TAG, "SDK connected. Package name: " + packageName);
        mHandler.sendEmptyMessage(ACTION_CONNECTED);
    }

    private void bindWatchDog(IBinder binder) throws RemoteException {
        mWatchDogService = IWatchDogService.Stub.asInterface(binder);
        if (mWatchDogService != null) {
            // A fresh local Binder is passed with the package name. The watchdog service receives
            // both with the bind call.
            mWatchDogService.bindWatchDog(new Binder(), mContext.getPackageName());
        }
    }

    private void startSDKService() {
        // SDKServiceManager decides whether explicit starts are permitted. When they are not, the
        // retry loop just keeps polling for the binder.
        if (!SDKServiceManager.i().isAllowStartSDKService()) {
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(
            new ComponentName(SDK_SERVICE_PACKAGE_NAME, "com.renvivex.mcuservice.McuService"));
        mContext.startService(intent);
    }

    /**
     * 取出申请内存资源
     */
    private synchronized SDKRequest popRequest() {
        // Reuses the oldest returned request or allocates one. The pool grows only to the largest
        // number of requests that were in flight at once.
        return !mRequestPool.isEmpty() ? mRequestPool.removeFirst() : new SDKRequest();
    }

    /**
     * 回收资源
     */
    private synchronized void pushRequest(SDKRequest sdkRequest) {
        mRequestPool.addLast(sdkRequest);
    }

    /**
     * Goes through the public registerCallback, so extension registers are also notified again and
     * each entry is re-stored in the map.
     */
    private void registerCallbacksAgain() {
        for (Class<?> clz : mEventCallbackMaps.keySet()) {
            registerCallback(clz, mEventCallbackMaps.get(clz));
        }
    }

    /**
     * OpenSDKService异常处理
     */
    private void processWhenDisconnected() {
        // The death link is removed before the reference is cleared, so disconnecting on purpose
        // does not fire binderDied and start a reconnect.
        if (mSDKService != null) {
            mSDKService.asBinder().unlinkToDeath(mDeathRecipient, 0);
            mSDKService = null;
            // The user id is reset to the system user here. binderDied restores it afterwards, so
            // automatic reconnects bind under the same user as before.
            mUserId = UserHandleInsider.USER_SYSTEM;
        }
        if (mWatchDogService != null) {
            try {
                // The watchdog is always unbound by package name. A failure here is only logged
                // and does not stop the cleanup.
                mWatchDogService.unbindWatchDog(mContext.getPackageName());
            } catch (RemoteException e) {
                RLog.e(TAG, e);
            }
        }
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Treats the service as present if PackageManager returns application info for the package
     * with GET_UNINSTALLED_PACKAGES. NameNotFoundException is the only signal of absence.
     */
    private boolean isSDKServiceNotExist() {
        try {
            mContext.getPackageManager()
                .getApplicationInfo(SDK_SERVICE_PACKAGE_NAME, PackageManager.GET_UNINSTALLED_PACKAGES);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    public String getToken() {
        return mToken;
    }

    /**
     * A copy-on-write list lets registers be added or removed while a registration loop is
     * iterating over it.
     */
    private List<IExtendCallbackRegister> mExpandCallbackRegisters = new CopyOnWriteArrayList<>();

    public void addSDKConnectedCallback(OnSdkConnected onSdkConnected) {
        if (onSdkConnected == null) {
            return;
        }
        // If the package is absent or the service is already bound, the listener runs at once on
        // the caller's thread. Otherwise it runs later on the main looper.
        if (isSDKServiceNotExist() || isConnected()) {
            onSdkConnected.onSdkConnected();
        } else if (!mOnSdkConnected.contains(onSdkConnected)) {
            mOnSdkConnected.add(onSdkConnected);
        }
    }

    public void addExpandCallbackRegister(IExtendCallbackRegister expandCallbackRegister) {
        mExpandCallbackRegisters.add(expandCallbackRegister);
    }

    public void removeExpandCallbackRegister(IExtendCallbackRegister expandCallbackRegister) {
        mExpandCallbackRegisters.remove(expandCallbackRegister);
    }

    /**
     * Lets other components mirror every registerCallback and unregisterCallback call made through
     * this class, whatever the connection state.
     */
    public interface IExtendCallbackRegister {
        void registerCallback(Class<?> clz, LibMcuCallback callback);

        void unregisterCallback(Class<?> clz, LibMcuCallback callback);
    }

    /**
     * Only created in sendCommand to log a stack trace when no context is set. It is never thrown.
     */
    public class SDKNotConnectedException extends RuntimeException {
        public SDKNotConnectedException() {
            super("Make sure OpenSDKService has been connected!!!");
        }
    }
}
