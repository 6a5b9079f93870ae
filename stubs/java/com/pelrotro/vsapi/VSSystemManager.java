// A plain stand-in for the display vendor's API (com.pelrotro.vsapi), which is not in the tree:
// only the member that the app calls on its update path.
package com.pelrotro.vsapi;

import android.util.Log;

import java.io.File;

/**
 * The display's system service: installing an APK is only logged, nothing is installed.
 */
public class VSSystemManager {

    private static final String TAG = "VSSystemManager";

    VSSystemManager() {
    }

    /**
     * Logs the install of the APK at path; false when there is no file there.
     */
    public boolean installApp(String path) {
        boolean found = new File(path).isFile();
        Log.i(TAG, "installApp " + path + (found ? "" : " (no file)"));
        return found;
    }
}
