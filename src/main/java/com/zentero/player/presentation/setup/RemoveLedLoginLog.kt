/*
 * Fixed message logged when the stored configuration is an LED login response.
 */
package com.zentero.player.presentation.setup

internal object RemoveLedLoginLog : () -> String {
    override fun invoke() = "Removing LED login response stored under configuration, using default configuration"
}
