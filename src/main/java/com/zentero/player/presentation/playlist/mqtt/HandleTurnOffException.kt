/*
 * Defers building the turn-off failure log text until invoked, prefixing the exception details.
 */
package com.zentero.player.presentation.playlist.mqtt

import util.LogMessages

internal class HandleTurnOffException(private val e: Exception) : () -> String {

    override fun invoke(): String =
        LogMessages.buildMessage(e, StringBuilder("Turn OFF TV handler error: "))
}
