/*
 * Builds an event-service error message on demand by appending the exception to a fixed prefix
 * through LogMessages.
 */
package com.zentero.player.presentation.playlist

import helpers.LogMessages

private class HeartBeatServiceErrorLog(private val e: Exception) : () -> String {
    override fun invoke(): String =
        LogMessages.appendException(e, StringBuilder("Error when event service -> "))
}
