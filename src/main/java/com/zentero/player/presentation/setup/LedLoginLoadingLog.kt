/*
 * Returns a fixed log message saying the device registration is loading.
 */
package com.zentero.player.presentation.setup

internal object LedLoginLoadingLog : () -> String {
    override fun invoke(): String {
        return "Device registration loading"
    }
}
