/*
 * Ignores the token it receives; it is the default success callback for the LED login.
 */
package com.zentero.player.presentation.setup

internal object LedLoginNoOpAction : (String) -> Unit {
    override fun invoke(it: String) = Unit
}
