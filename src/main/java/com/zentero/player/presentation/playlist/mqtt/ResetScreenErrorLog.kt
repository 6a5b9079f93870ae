/*
 * When invoked, builds the RESET_SCREEN error message by appending the exception's details after a
 * fixed prefix.
 */
package com.zentero.player.presentation.playlist.mqtt

import logging.LogMessages

internal class ResetScreenErrorLog(private val e: Exception) : () -> String {
    override fun invoke(): String {
        val builder = StringBuilder("RESET_SCREEN error: ")
        return LogMessages.appendErrorDetails(e, builder)
    }
}
