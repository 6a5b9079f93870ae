/*
 * Wraps a caught exception as a lazy message supplier; the detailed text is built only when invoke
 * runs.
 */
package com.zentero.player.common.extensions

// Log message for a failure while hiding the default launcher
// Uses MapperExtensions.toDetailedLogString for consistent error formatting
private class HideDefaultLauncherErrorLog(private val e: Exception) : () -> String {
    override fun invoke(): String {
        return with(MapperExtensions) { e.toDetailedLogString() }
    }
}
