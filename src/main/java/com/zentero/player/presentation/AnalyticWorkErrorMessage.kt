/*
 * Lazily builds the log text for a failure setting up analytics work managers in the main
 * activity, with the exception's details appended.
 */
package com.zentero.player.presentation

import logging.LogMessages

internal class AnalyticWorkErrorMessage(private val e: Exception) : () -> String {
    override fun invoke(): String {
        return LogMessages.appendErrorDetails(e, StringBuilder("Error when set analytics work managers at main activity -> "))
    }
}
