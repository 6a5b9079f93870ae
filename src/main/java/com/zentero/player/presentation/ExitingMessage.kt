/*
 * Constant log text recorded when the app is exiting.
 */
package com.zentero.player.presentation

internal object ExitingMessage : () -> String {
    override fun invoke(): String {
        return "Octopus exiting"
    }
}
