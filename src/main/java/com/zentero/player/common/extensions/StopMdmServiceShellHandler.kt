/*
 * Success handler for a root check: it marks root as available in shared RootUtil state, then runs
 * a shell command to force-stop a package.
 */
package com.zentero.player.common.extensions

import com.zentero.player.common.RootUtil

// Root is available: force-stop the MDM app and report back on either outcome
private class StopMdmServiceShellHandler(private val result: () -> Unit) : (String) -> Unit {
    override fun invoke(s: String) {
        RootUtil.INTERNAL_ROOT_RESULT = true
        // The first lambda handles a failed command and the second a successful one; both call
        // result first and log afterwards, so the caller is told on either outcome.
        RootUtil.executeShell(
            "am force-stop com.zentero.mdm",
            { e ->
                result()
                Extensions.createLog("MainActivity") {
                    "ADB_FORCE_STOP_MDM error: " + with(MapperExtensions) { e.toDetailedLogString() }
                }
            },
            { _ ->
                result()
                Extensions.createLog("MainActivity", false, true) {
                    "ADB_FORCE_STOP_MDM: MDM Stopped."
                }
            }
        )
    }
}
