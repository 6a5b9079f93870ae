/*
 * Supplies a fixed log message for a startup crash loop that opens maintenance instead.
 */
package com.zentero.player.presentation

private object CrashLoopMaintenanceMessage : () -> String {
    override fun invoke() =
        "Startup crash loop detected, opening maintenance instead of playback"
}
