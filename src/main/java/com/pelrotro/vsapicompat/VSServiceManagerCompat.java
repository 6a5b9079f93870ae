/*
 * Maps service names to compat manager factories, and reads the firmware API version from the
 * vsapi VSServiceManager once, by reflection, in the static initializer. The VERSION_ constants
 * are thresholds that compat managers compare DEVICE_VERSION against to decide whether a device
 * call exists. getService looks up a name in the map and applies its factory to the caller's
 * Context.
 */
package com.pelrotro.vsapicompat;

import android.content.Context;
import android.util.Log;

import com.pelrotro.vsapi.VSServiceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class VSServiceManagerCompat {
    public static final VSVersion VERSION_1_2_0 = new VSVersion(1, 2, 0);
    public static final VSVersion VERSION_1_4_0 = new VSVersion(1, 4, 0);
    public static final VSVersion VERSION_1_6_0 = new VSVersion(1, 6, 0);
    public static final VSVersion VERSION_1_8_0 = new VSVersion(1, 8, 0);
    public static final VSVersion VERSION_1_9_0 = new VSVersion(1, 9, 0);
    public static final VSVersion VERSION_1_10_0 = new VSVersion(1, 10, 0);
    public static final VSVersion VERSION_1_11_0 = new VSVersion(1, 11, 0);
    public static final VSVersion VERSION_1_11_2 = new VSVersion(1, 11, 2);
    public static final VSVersion VERSION_1_12_0 = new VSVersion(1, 12, 0);
    public static final VSVersion VERSION_1_13_0 = new VSVersion(1, 13, 0);
    public static final VSVersion VERSION_1_14_1 = new VSVersion(1, 14, 1);
    public static final VSVersion VERSION_1_15_0 = new VSVersion(1, 15, 0);
    public static final VSVersion VERSION_1_15_1 = new VSVersion(1, 15, 1);
    public static final VSVersion VERSION_1_16_0 = new VSVersion(1, 16, 0);
    public static final VSVersion VERSION_1_16_4 = new VSVersion(1, 16, 4);
    /**
     * Same object as VERSION_1_16_4, the newest threshold listed here.
     */
    public static final VSVersion CURRENT_VERSION = VERSION_1_16_4;
    /**
     * Set only by the static block below, which reads the values from the VSServiceManager class
     * loaded at runtime.
     */
    public static int DEVICE_MAJOR_VERSION;
    public static int DEVICE_MINOR_VERSION;
    public static int DEVICE_PATCH_VERSION;
    public static VSVersion DEVICE_VERSION;

    private static final String TAG = VSServiceManagerCompat.class.getSimpleName();

    /**
     * Filled once by the static block, with the eight service names that getService accepts as
     * keys.
     */
    private static Map<String, Function<Context, Object>> sCompatMap = new HashMap<>();

    static {
        // The index selects which compat manager the factory creates.
        sCompatMap.put("vsaudio", new ManagerFactory(0));
        sCompatMap.put("vspicture", new ManagerFactory(1));
        sCompatMap.put("vscontrol", new ManagerFactory(2));
        sCompatMap.put("vshw", new ManagerFactory(3));
        sCompatMap.put("vsnetwork", new ManagerFactory(4));
        sCompatMap.put("vsota", new ManagerFactory(5));
        sCompatMap.put("vspower", new ManagerFactory(6));
        sCompatMap.put("vssystem", new ManagerFactory(7));
        try {
            // getInt(null) works because the fields are static. If a lookup fails, fields read
            // earlier keep their values, later ones stay 0 and DEVICE_VERSION stays null.
            DEVICE_MAJOR_VERSION = VSServiceManager.class.getDeclaredField("MAJOR_VERSION").getInt(null);
            DEVICE_MINOR_VERSION = VSServiceManager.class.getDeclaredField("MINOR_VERSION").getInt(null);
            DEVICE_PATCH_VERSION = VSServiceManager.class.getDeclaredField("PATCH_VERSION").getInt(null);
            DEVICE_VERSION = new VSVersion(
                    DEVICE_MAJOR_VERSION,
                    DEVICE_MINOR_VERSION,
                    DEVICE_PATCH_VERSION
            );
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "NoSuchFieldException Cannot get VSApi DEVICE_VERSION");
        } catch (IllegalAccessException e) {
            Log.e(TAG, "IllegalAccessException Cannot get VSApi DEVICE_VERSION");
        }
    }

    public static Object getService(final Context context, final String name) {
        // name must be one of the eight registered keys; any other makes get return null, and
        // apply then throws NullPointerException.
        return sCompatMap.get(name).apply(context);
    }
}
