/*
 * Lazily builds the log text for a failed work manager setup from a fixed prefix and the
 * exception's details.
 */
package com.zentero.player.presentation

import util.LogMessages

private class WorkManagerErrorMessage(private val e: Exception) : () -> String {
    override fun invoke() =
        StringBuilder("Error when set work managers at main activity -> ").let {
            LogMessages.appendErrorDetails(e, it) }
}
