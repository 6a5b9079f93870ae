/*
 * When invoked, builds the report-command error message by appending the exception's details after
 * a fixed prefix.
 */
package com.zentero.player.presentation.playlist.mqtt

import logging.LogMessages

internal class ReportCommandErrorLog(private val e: Exception) : () -> String {
    override fun invoke(): String {
        val builder = StringBuilder("Report command error: ")
        return LogMessages.appendErrorDetails(e, builder)
    }
}
