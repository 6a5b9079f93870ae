/*
 * Returns a fixed log message saying the device registration succeeded.
 */
package com.zentero.player.presentation.setup

internal object LedLoginRegisteredLog : () -> String {
    override fun invoke(): String {
        return "Device registered successfully"
    }
}
