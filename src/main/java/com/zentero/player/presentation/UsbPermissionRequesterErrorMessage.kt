/*
 * Lazily builds the log text for a failure binding the USB permission requester, with the
 * exception's details appended.
 */
package com.zentero.player.presentation

import logging.LogMessages

internal class UsbPermissionRequesterErrorMessage(private val e: Exception) : () -> String {
    override fun invoke(): String {
        return LogMessages.appendErrorDetails(e, StringBuilder("Error when binding USB permission requester -> "))
    }
}
