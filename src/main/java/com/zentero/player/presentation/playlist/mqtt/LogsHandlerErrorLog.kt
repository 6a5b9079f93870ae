/*
 * When invoked, builds the logs-handler error message by appending the exception's details after a
 * fixed prefix.
 */
package com.zentero.player.presentation.playlist.mqtt

import logging.LogMessages

internal class LogsHandlerErrorLog(private val e: Exception) : () -> String {
    override fun invoke(): String {
        val builder = StringBuilder("Logs handler error: ")
        return LogMessages.appendErrorDetails(e, builder)
    }
}
