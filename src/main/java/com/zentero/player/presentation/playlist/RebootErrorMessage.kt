/*
 * Formats a reboot failure with the throwable's toString, which includes its class name.
 */
package com.zentero.player.presentation.playlist

internal class RebootErrorMessage(private val error: Throwable) : () -> String {
    override fun invoke(): String {
        return "Error when rebooting: $error";
    }
}
