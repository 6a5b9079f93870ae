/*
 * Ignores the error message it receives; it is the default failure callback for the LED login.
 */
package com.zentero.player.presentation.setup

internal object LedLoginNoOpErrorAction : (String) -> Unit {
    override fun invoke(it: String) = Unit
}
