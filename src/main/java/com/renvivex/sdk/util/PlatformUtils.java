/*
 * Answers platform questions from system properties: whether the SDK system service is enabled,
 * and whether the device counts as an MLG chip by manufacturer name or by an override property.
 */
package com.renvivex.sdk.util;

import android.os.SystemProperties;

public class PlatformUtils {

    public static boolean isOpenSdkSystemService() {
        return isOpenSdkSystemService(true);
    }

    /**
     * isVersionOs is only the fallback used when the property is unset; the no-argument form
     * passes true.
     */
    public static boolean isOpenSdkSystemService(boolean isVersionOs) {
        return SystemPropertiesInternal.getBoolean("persist.sys.opensdk.system", isVersionOs);
    }

    private static boolean isCustomerChangeMLG() {
        return SystemProperties.get("persist.sys.change.mlg.name", "false").equals("true");
    }
    public static boolean isMLGChip() {
        String manufacturer = SystemProperties.get("ro.product.manufacturer", "");
        return "Zenvarel".equals(manufacturer) || "Amlogic".equals(manufacturer) ||
                isCustomerChangeMLG();
    }
}
