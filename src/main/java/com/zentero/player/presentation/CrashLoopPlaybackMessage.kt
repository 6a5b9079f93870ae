/*
 * Supplies a fixed log message for a startup crash loop that still proceeds to playback.
 */
package com.zentero.player.presentation

private object CrashLoopPlaybackMessage : () -> String {
    override fun invoke() = "Startup crash loop detected in kiosk mode, " +
                "starting playback (maintenance is closed)"
}
