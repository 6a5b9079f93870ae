/*
 * Looks up the "vsota" service from VSServiceManager and keeps it, with a lazily built shared
 * instance from getInstance. getOtaUpdateMode always reports MANUAL, and setOtaUpdateMode and
 * updateMcu return without doing anything.
 */
package com.pelrotro.vsapicompat;

import android.content.Context;
import android.os.Handler;

import com.pelrotro.vsapi.VSServiceManager;
import com.pelrotro.vsapi.VSStatusCallback.IMcuUpdateCallback;

/**
 * Same as VSOtaUpdateManager in VSApi library
 */
public class VSOtaUpdateManager {
    /**
     * Private, unlike the other wrappers' delegates, so code elsewhere in the package cannot reach
     * it.
     */
    private com.pelrotro.vsapi.VSOtaUpdateManager otaManager;

    private static volatile VSOtaUpdateManager sOtaManager;
    public static VSOtaUpdateManager getInstance(Context context){
        if(sOtaManager ==null){
            synchronized (VSOtaUpdateManager.class){
                if(sOtaManager ==null){
                    sOtaManager =new VSOtaUpdateManager(context);
                }
            }
        }
        return sOtaManager;
    }

    public VSOtaUpdateManager(Context context) {
        setVsService(context);
    }

    @Deprecated
    public enum OtaUpdateMode{
        MANUAL,
        SCHEDULE,
        POWER_OFF,
        REBOOT
    }

    @Deprecated
    public OtaUpdateMode getOtaUpdateMode() {
        // Constant result, whatever mode was passed to setOtaUpdateMode.
        return OtaUpdateMode.MANUAL;
    }

    public void setVsService(Context context) {
        otaManager = (com.pelrotro.vsapi.VSOtaUpdateManager) VSServiceManager.getService(
                context, "vsota");
    }

    /**
     * Accepts any mode, including null, and changes nothing.
     */
    @Deprecated
    public void setOtaUpdateMode(OtaUpdateMode mode) {
    }

    /**
     * Neither the handler nor the callback is used, so the callback is never invoked.
     */
    @Deprecated
    public void updateMcu(Handler target, IMcuUpdateCallback callback) {
    }
}
