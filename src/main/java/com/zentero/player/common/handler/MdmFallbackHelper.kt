package com.zentero.player.common.handler

import android.content.Context

import com.zentero.player.common.extensions.DeviceInfoExtensions
import com.zentero.player.common.extensions.createLog

/**
 * Reboot fallback that is meant to go through the MDM app. The MDM call is not wired yet,
 * so [reboot] only checks whether the MDM package is installed and always returns false.
 */
object MdmFallbackHelper {

    /**
     * Any non-null version counts as installed. The version value is not checked.
     */
    fun isMdmInstalled(context: Context): Boolean =
        DeviceInfoExtensions.getOtherAppVersion(context, "com.zentero.mdm") != null

    /**
     * Always returns false for now. Logs which branch was taken so callers can see why no
     * reboot happened.
     */
    fun reboot(context: Context): Boolean {
        if (!isMdmInstalled(context)) {
            createLog("MdmFallbackHelper", true, true) {
                "reboot: MDM package not installed, skipping"
            }
            return false
        }
        // Both paths return false. Only the log message tells this case apart from the one where
        // MDM is not installed.
        createLog("MdmFallbackHelper", true, false, true) {
            "reboot: MDM contract not yet wired, returning false so caller falls through"
        }
        return false
    }

}
