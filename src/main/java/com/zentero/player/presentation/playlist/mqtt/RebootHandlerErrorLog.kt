/*
 * When invoked, builds the reboot-handler error message by appending the exception's details after
 * a fixed prefix.
 */
package com.zentero.player.presentation.playlist.mqtt

import logging.LogMessages

internal class RebootHandlerErrorLog(private val e: Exception) : () -> String {
    override fun invoke(): String {
        val builder = StringBuilder("Reboot handler error: ")
        return LogMessages.appendErrorDetails(e, builder)
    }
}
