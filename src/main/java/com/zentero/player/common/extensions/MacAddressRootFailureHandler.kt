/*
 * Handles failure of a root MAC address lookup by always logging the throwable's detailed log
 * string under the MainActivity tag, with logging forced on.
 */
package com.zentero.player.common.extensions

import com.zentero.player.common.extensions.Extensions.createLog
import com.zentero.player.common.extensions.MapperExtensions.toDetailedLogString

internal object MacAddressRootFailureHandler : Function1<Throwable, Unit> {
    override fun invoke(t: Throwable) {
        "MainActivity".createLog(logEnabled = true) {
            "Failed to get WLAN0 MAC Address ${t.toDetailedLogString()}"
        }
    }
}
