package com.renvivex.sdk.util;

public class ConfigUtils {

    private ConfigUtils() {
    }

    /**
     * True when the board is set to take screenshots through the service's virtual display on
     * every release; unset reads as false.
     */
    public static boolean isCaptureFromVds() {
        return SystemPropertiesInternal.getBoolean("persist.sys.opensdk.capture_from_vds", false);
    }
}
