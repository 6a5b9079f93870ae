// A plain stand-in for the display vendor's API (com.pelrotro.vsapi), which is not in the tree:
// only the members that com.pelrotro.vsapicompat calls on its power path.
package com.pelrotro.vsapi;

import android.content.Context;

/**
 * Hands out the display's services by name. This stand-in holds the power service only; any other
 * name gives null.
 */
public class VSServiceManager {

    private static final VSPowerManager POWER = new VSPowerManager();

    private VSServiceManager() {
    }

    public static Object getService(Context context, String name) {
        return "vspower".equals(name) ? POWER : null;
    }
}
