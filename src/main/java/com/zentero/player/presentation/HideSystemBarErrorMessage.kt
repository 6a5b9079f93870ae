/*
 * Lazily builds the log text for a failure while hiding the system UI, with the exception's
 * details appended.
 */
package com.zentero.player.presentation

import logging.LogMessages

internal class HideSystemBarErrorMessage(private val e: Exception) : () -> String {
    override fun invoke(): String {
        return LogMessages.appendErrorDetails(e, StringBuilder("Error when hideSystemUI -> "))
    }
}
