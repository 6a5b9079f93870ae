/*
 * Produces the turn-on failure log text from the stored exception only when invoked.
 */
package com.zentero.player.presentation.playlist.mqtt

import util.LogMessages

internal class HandleTurnOnException(private val e: Exception) : () -> String {

    override fun invoke(): String =
        LogMessages.buildMessage(e, StringBuilder("Turn ON TV handler error: "))
}
