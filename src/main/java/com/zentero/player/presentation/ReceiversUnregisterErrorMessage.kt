/*
 * Lazily builds the log text for a failure unregistering the receivers, with the exception's
 * details appended.
 */
package com.zentero.player.presentation

import logging.LogMessages

internal class ReceiversUnregisterErrorMessage(private val e: Exception) : () -> String {
    override fun invoke(): String {
        return LogMessages.appendErrorDetails(e, StringBuilder("Error when unregistering receivers -> "))
    }
}
