/*
 * Lazily builds the log text for an exception raised during onCreate, with its details appended.
 */
package com.zentero.player.presentation

import logging.LogMessages

internal class OnCreateErrorMessage(private val e: Exception) : () -> String {
    override fun invoke(): String {
        return LogMessages.appendErrorDetails(e, StringBuilder("Error when onCreate -> "))
    }
}
