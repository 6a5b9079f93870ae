/*
 * Lazily builds the log text for a failure unregistering the HDMI receiver, with the exception's
 * details appended.
 */
package com.zentero.player.presentation

import logging.LogMessages

internal class HdmiReceiverUnregisterErrorMessage(private val e: Exception) : () -> String {
    override fun invoke(): String {
        return LogMessages.appendErrorDetails(e, StringBuilder("Error when unregistering HDMI receiver -> "))
    }
}
