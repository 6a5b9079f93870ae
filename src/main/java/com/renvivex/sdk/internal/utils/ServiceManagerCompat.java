/*
 * Provides binder lookup for Android 8.0 non-system apps targeting 26 or higher under enforcing
 * SELinux. Instead of relying only on ServiceManager, it binds each component in a static
 * name-to-component table and caches the delivered binder under its service name. init decides
 * support once and starts the bindings. The connection callbacks fill and clear the cache and
 * rebind after 3 s. getService prefers the cache and otherwise falls back to ServiceManager.
 */
package com.renvivex.sdk.internal.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceManagerCompat {

    /**
     * Service name to component table. The static block puts only the "opensdk" entry, and
     * getServiceName searches it by value.
     */
    private final static Map<String, ComponentName> SERVICE_NAME_TO_COMPONENT_NAME = new ConcurrentHashMap<>();
    private boolean isSupport;
    private Context mContext;
    /**
     * Filled and emptied only by the connection callbacks, so it stays empty until a bind
     * completes.
     */
    private Map<String, IBinder> mBinderMap = new ConcurrentHashMap<>();
    /**
     * One connection object serves every binding, so its callbacks tell services apart by
     * ComponentName.
     */
    private ServiceConnection mConnection = new ServiceConnection();

    static {
        SERVICE_NAME_TO_COMPONENT_NAME.put("opensdk", new ComponentName("com.renvivex.mcuservice",
                "com.renvivex.sdk.service.SDKService"));
    }

    /**
     * If bindService returns false, it retries through the shared main handler in 3 s, and this
     * repeats until a bind succeeds.
     */
    private void bindService(ComponentName componentName) {
        Intent intent = new Intent();
        intent.setComponent(componentName);
        boolean bindResult = mContext.bindService(intent, mConnection,
                Context.BIND_AUTO_CREATE
        );
        if (!bindResult) {
            Log.e("ServiceManagerCompat", "bindService failed, component name: " + componentName);
            bindServiceDelay(componentName);
        }
    }

    private void bindServiceDelay(final ComponentName componentName) {

        CommonHandler.getMainHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                bindService(componentName);
            }
        }, 3000);
    }

    /**
     * Reverse lookup by value that returns null for a component not in the table, so callbacks for
     * unknown components change nothing. With the one entry, the opensdk component maps back to
     * "opensdk".
     */
    private static String getServiceName(ComponentName componentName) {
        if (SERVICE_NAME_TO_COMPONENT_NAME.containsValue(componentName)) {
            for (Map.Entry<String, ComponentName> entry : SERVICE_NAME_TO_COMPONENT_NAME.entrySet()) {
                if (componentName.equals(entry.getValue())) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    public static ServiceManagerCompat i() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Android 26 且系统设置了 enforce selinux，且非system应用，且 targetSdkVersion >= 26
     *
     * @param context context
     * @return true if use compat for service manager
     */
    private static boolean isUseServiceManagerCompat(Context context) {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                && "enforce".equals(SystemProperties.get("ro.boot.selinux"))
                && !CommonUtils.isSystemApplication(context, context.getPackageName())
                && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O;
    }

    /**
     * A cached binder wins. If none is cached (not yet bound, disconnected or not in the table),
     * ServiceManager is asked directly and may return null.
     */
    public IBinder getService(String name) {
        IBinder binder = mBinderMap.get(name);
        if (binder != null) {
            return binder;
        }
        return ServiceManager.getService(name);
    }

    /**
     * mContext is set only here and only when supported, before any bindService call that needs
     * it.
     */
    public void init(Context context) {
        isSupport = isUseServiceManagerCompat(context);
        if (isSupport) {
            Log.i("ServiceManagerCompat", "Use ServiceManagerCompat");
            mContext = context;
            for (ComponentName value : SERVICE_NAME_TO_COMPONENT_NAME.values()) {
                bindService(value);
            }
        }
    }

    public boolean isUseCompat() {
        return isSupport;
    }

    public static class InstanceHolder {
        private static final ServiceManagerCompat INSTANCE = new ServiceManagerCompat();

        private InstanceHolder() {
        }
    }

    /**
     * Inner class, so the callbacks reach the enclosing singleton's mBinderMap and
     * bindServiceDelay.
     */
    public class ServiceConnection implements android.content.ServiceConnection {

        private ServiceConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            String serviceName = getServiceName(name);
            if (serviceName != null) {
                mBinderMap.put(serviceName, service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The stale binder is dropped, so getService falls back to ServiceManager until the
            // delayed rebind delivers a new one.
            String serviceName = getServiceName(name);
            if (serviceName != null) {
                mBinderMap.remove(serviceName);
                bindServiceDelay(name);
            }
        }
    }
}
