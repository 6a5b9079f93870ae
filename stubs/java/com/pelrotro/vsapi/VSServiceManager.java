// A plain stand-in for the display vendor's API (com.pelrotro.vsapi), which is not in the tree:
// only the members that the app calls on its power and update paths.
package com.pelrotro.vsapi;

import android.content.Context;

/**
 * Hands out the display's services by name. This stand-in holds the power and system services only;
 * any other name gives null.
 */
public class VSServiceManager {

    private static final VSPowerManager POWER = new VSPowerManager();
    private static final VSSystemManager SYSTEM = new VSSystemManager();

    private VSServiceManager() {
    }

    public static Object getService(Context context, String name) {
        if ("vssystem".equals(name)) return SYSTEM;
        return "vspower".equals(name) ? POWER : null;
    }
}
