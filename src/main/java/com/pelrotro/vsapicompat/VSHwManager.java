/*
 * Reports which hardware modules the device has by forwarding to the "vshw" service from
 * VSServiceManager, shared through a lazily built getInstance singleton. The NFC query is gated on
 * the device's API version.
 */
package com.pelrotro.vsapicompat;

import android.content.Context;

import com.pelrotro.vsapi.VSServiceManager;

/**
 * Same as VSHwManager in VSApi library
 */
public class VSHwManager {
    com.pelrotro.vsapi.VSHwManager hwManager;

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile VSHwManager sHwManager;
    public static VSHwManager getInstance(Context context){
        if(sHwManager ==null){
            synchronized (VSHwManager.class){
                if(sHwManager ==null){
                    sHwManager =new VSHwManager(context);
                }
            }
        }
        return sHwManager;
    }

    public VSHwManager(Context context) {
        setVsService(context);
    }

    public boolean hasEthernetModule() {
        return hwManager.hasEthernetModule();
    }

    /**
     * Returns null, not false, on devices reporting a version below 1.16.0, so callers must
     * null-check before unboxing.
     */
    public Boolean hasNfcModule() {
        //1.16.0
        if(VSServiceManagerCompat.DEVICE_VERSION.greaterEqualThen(VSServiceManagerCompat.VERSION_1_16_0)) {
            return hwManager.hasNfcModule();
        }
        return null;
    }

    public boolean hasPCModule() {
        return hwManager.hasPCModule();
    }

    public boolean hasWifiModule() {
        return hwManager.hasWifiModule();
    }

    public void setVsService(Context context) {
        // Throws ClassCastException if "vshw" resolves to another type.
        hwManager =(com.pelrotro.vsapi.VSHwManager) VSServiceManager.getService(context, "vshw");
    }
}
