/*
 * Reboots the device through the first privileged route that is open: the connected system SDK,
 * then a root shell. Failures are reported as text to the caller's onFailure callback instead of
 * being thrown. An SDK exception falls through to the root route when the device is rooted, so one
 * request can try both routes.
 */
package com.zentero.player.common.handler

import com.zentero.player.common.RootUtil
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.presentation.MainViewModel
import com.renvivex.sdk.SDKSystemHelper

object DeviceRebootExecutor {
    fun reboot(onFailure: (String) -> Unit) {
        when {
            MainViewModel.CURRENT_SDK_IS_CONNECTED -> rebootWithSdk(onFailure)
            RootUtil.isDeviceRooted() -> rebootWithRoot(onFailure)
            else -> onFailure("Reboot failed: device is not rooted and the system SDK is not connected")
        }
    }

    /**
     * Checks the same two conditions that reboot tries, so true means a route exists to attempt;
     * it does not promise that the reboot succeeds.
     */
    fun isAvailable(): Boolean = MainViewModel.CURRENT_SDK_IS_CONNECTED || RootUtil.isDeviceRooted()

    private fun rebootWithSdk(onFailure: (String) -> Unit) {
        try {
            createLog("DeviceReboot", isInfo = true) { "Rebooting via SDK" }
            SDKSystemHelper().reboot()
        } catch (e: Exception) {
            createLog("DeviceReboot", isWarning = true) { "SDK reboot failed: ${e.toDetailedLogString()}" }
            // Fall back to a root shell reboot when the SDK call fails
            if (RootUtil.isDeviceRooted()) {
                rebootWithRoot(onFailure)
            } else {
                onFailure("SDK reboot failed: ${e.toDetailedLogString()}")
            }
        }
    }

    /**
     * A successful shell run is only logged and onFailure is not called, so callers hear back only
     * about failures.
     */
    private fun rebootWithRoot(onFailure: (String) -> Unit) {
        createLog("DeviceReboot", isInfo = true) { "Rebooting via root" }
        RootUtil.executeShell(
            command = "reboot",
            onError = { onFailure("Root reboot failed: $it") },
            onSuccess = { msg -> createLog("DeviceReboot", isInfo = true) { "Root reboot msg: $msg" } }
        )
    }
}
