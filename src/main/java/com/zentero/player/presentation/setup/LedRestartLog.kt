/*
 * Fixed log text for when the LED device boots and the activation window reopens.
 */
package com.zentero.player.presentation.setup

internal object LedRestartLog : () -> String {
    override fun invoke(): String =
        "LED device booted, reopening the activation code window."
}
