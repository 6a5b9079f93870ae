/*
 * Supplies the fixed log text for the moment the activation code window ends.
 */
package com.zentero.player.presentation.setup

internal object ScreenTagWindowOverLog : () -> String {
    override fun invoke(): String = "Activation code window is over, hiding the screen tag."
}
